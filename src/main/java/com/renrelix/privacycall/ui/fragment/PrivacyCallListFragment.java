/*
 * Shows the private contacts and their private call counts, and adds new ones. Each load, on
 * resume or on a DataRefreshManager change, first syncs the call log through PrivacyCallManager.
 * It then reads the contacts and counts each one's rows in the private log. Results go to the
 * adapter as a contact list and a count list kept in the same order. A number returned from the
 * select activity is added in the background, then notifyChanged triggers a reload through
 * onDataChanged. The host activity must implement PrivacyCallHost.
 */
package com.renrelix.privacycall.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.caller.NumberInfo;
import com.renrelix.main.PhoneNumberInfoSelectListActivity;
import com.renrelix.privacycall.core.PrivacyCallManager;
import com.renrelix.privacycall.db.PrivacyCallLogContract;
import com.renrelix.privacycall.db.PrivacyContactDao;
import com.renrelix.privacycall.model.PrivacyNumberInfo;
import com.renrelix.privacycall.ui.PrivacyNumberSelectActivity;
import com.renrelix.util.ContactCacheManager;
import com.renrelix.util.DataRefreshManager;
import com.rensaza.callerid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The private contacts, each with how many private calls it has. A tap opens the contact's
 * details; the add button opens the number list, where a number tapped becomes private and
 * private numbers checked can be removed. Calls private contacts got since are moved each time
 * the list loads.
 */
public class PrivacyCallListFragment extends Fragment implements DataRefreshManager.Listener {

    /**
     * Request code for the select activity, checked again in onActivityResult.
     */
    static final int REQUEST_ADD = 401;

    private PrivacyCallHost host;
    private ListAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the activity does not implement PrivacyCallHost.
        host = (PrivacyCallHost) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.privacy_call_list_fragment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.privacy_list);
        adapter = new ListAdapter(getActivity());
        listView.setAdapter(adapter);
        // The empty view shows while the adapter has no rows.
        listView.setEmptyView(view.findViewById(R.id.privacy_empty_tv));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PrivacyNumberInfo info = adapter.getItem(position);
                // The details page gets a NumberInfo holding only the contact's number and name.
                NumberInfo numberInfo = new NumberInfo();
                numberInfo.number = info.number;
                numberInfo.name = info.name;
                host.showDetails(info.number, numberInfo);
            }
        });
        view.findViewById(R.id.privacy_add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PrivacyNumberSelectActivity.class);
                // The three type flags are combined with bitwise OR into one extra.
                intent.putExtra("type", PhoneNumberInfoSelectListActivity.TYPE_PRIVACY
                        | PhoneNumberInfoSelectListActivity.TYPE_CONTACTS | PhoneNumberInfoSelectListActivity.TYPE_CALL_LOG);
                startActivityForResult(intent, REQUEST_ADD);
            }
        });
        // Registered here and unregistered in onDestroyView, so updates stop once the view is
        // gone.
        DataRefreshManager.getInstance().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        host.setToolbarTitle(getString(R.string.fh));
        host.setToolbarColor(getResources().getColor(R.color.d));
        // The header image and its click handler are cleared, since this page shows none. The list
        // reloads each time the page resumes.
        host.getHeaderImage().setImageDrawable(null);
        host.getHeaderImage().setOnClickListener(null);
        load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DataRefreshManager.getInstance().unregister(this);
    }

    @Override
    public void onDataChanged() {
        // Change notices that arrive while the fragment is detached are ignored.
        if (isAdded()) {
            load();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled results and missing data are ignored.
        if (requestCode != REQUEST_ADD || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        final String number = data.getStringExtra("number_param");
        final String title = data.getStringExtra("title_param");
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // Adding runs on the thread pool. notifyChanged then reaches onDataChanged, which reloads
        // the list.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PrivacyCallManager.addNumber(number, title);
                DataRefreshManager.getInstance().notifyChanged();
            }
        });
    }

    private void load() {
        // Progress is hidden in onPostExecute, but only when the fragment is still added.
        host.showProgress();
        new LoadTask(this).execute();
    }

    /**
     * Moves new calls of private contacts, then reads the contacts with their call counts.
     */
    private static class LoadTask extends AsyncTask<Void, Void, List<PrivacyNumberInfo>> {
        private final PrivacyCallListFragment fragment;
        private final Context context;
        /**
         * Filled in the background with one count per contact, at the same index as the contact.
         */
        private final List<Integer> counts = new ArrayList<>();

        LoadTask(PrivacyCallListFragment fragment) {
            this.fragment = fragment;
            // Keeps only the application context, so the background work needs no Activity.
            // getActivity must be non-null when the task is built.
            this.context = fragment.getActivity().getApplicationContext();
        }

        @Override
        protected List<PrivacyNumberInfo> doInBackground(Void... params) {
            // The sync runs before the read, so the counts include calls just moved.
            PrivacyCallManager.syncCallLog();
            List<PrivacyNumberInfo> list = PrivacyContactDao.getAll();
            for (PrivacyNumberInfo info : list) {
                String contactName = ContactCacheManager.getInstance().getName(info.contactId);
                if (contactName != null) {
                    // A cached phone-contact name replaces the stored name; a null one keeps the
                    // stored name.
                    info.name = contactName;
                }
                Cursor cursor = context.getContentResolver().query(PrivacyCallLogContract.CONTENT_URI,
                        new String[]{PrivacyCallLogContract.CALL_ID}, PrivacyCallLogContract.NUMBER + "=?",
                        new String[]{info.number}, null);
                // A null cursor counts as 0, so counts stays the same length as the list.
                counts.add(cursor == null ? 0 : cursor.getCount());
                if (cursor != null) {
                    cursor.close();
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<PrivacyNumberInfo> list) {
            if (!fragment.isAdded()) {
                return;
            }
            fragment.host.hideProgress();
            fragment.adapter.set(list, counts);
        }
    }

    private static class ListAdapter extends ArrayAdapter<PrivacyNumberInfo> {
        private List<Integer> counts = new ArrayList<>();

        ListAdapter(Context context) {
            super(context, R.layout.privacy_list_item);
        }

        void set(List<PrivacyNumberInfo> list, List<Integer> counts) {
            // Turning off auto-notify stops clear and addAll from each refreshing the list. The
            // single notifyDataSetChanged then refreshes it and turns auto-notify back on.
            this.counts = counts;
            setNotifyOnChange(false);
            clear();
            addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A layout is inflated only when there is no recycled row to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.privacy_list_item, parent, false);
            }
            PrivacyNumberInfo info = getItem(position);
            // The formatted number stands in for an empty name. counts.get relies on counts
            // matching the list index for index.
            String number = CallFormatter.formatForDisplay(info.number);
            ((TextView) convertView.findViewById(R.id.privacy_item_name)).setText(TextUtils.isEmpty(info.name) ? number : info.name);
            ((TextView) convertView.findViewById(R.id.privacy_item_number)).setText(number);
            ((TextView) convertView.findViewById(R.id.privacy_item_count)).setText(
                    getContext().getString(R.string.privacy_call_count, counts.get(position)));
            return convertView;
        }
    }
}
