/*
 * Backs a RecyclerView in one of two modes fixed by the constructor. Without picking it shows a
 * copy of the block list from setData; with picking it shows contacts from setContacts, narrowed
 * by filter. In pick mode a tap toggles the contact in selectedContacts and reports the count to
 * the OnSelectionChangeListener. In block-list mode the action button unblocks the number through
 * BlockListManager, drops the row and tells the AdapterCallback. After release, taps still change
 * the lists but nobody is told.
 */
package com.rensaza.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.model.bean.ContactInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Lists numbers in one of two ways. Made with a block list, each number has a button that takes it
 * out of the block list. Made without one, it lists device contacts to tick for the block list,
 * with a filter by name or number.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.Holder> {
    private Activity activity;
    /**
     * Set only by the constructors. It decides which list getItemCount and onBindViewHolder read.
     */
    private final boolean pickContacts;
    private List<FantasticFour> blockList = new ArrayList<>();
    private List<ContactInfo> contacts = new ArrayList<>();
    /**
     * Contacts that pass the current filter. In pick mode, adapter positions index this list, not
     * contacts.
     */
    private List<ContactInfo> shownContacts = new ArrayList<>();
    /**
     * Insertion-ordered set, so a contact cannot be ticked twice and getSelectedContacts returns
     * contacts in the order they were ticked.
     */
    private final Set<ContactInfo> selectedContacts = new LinkedHashSet<>();
    private AdapterCallback callback;
    private OnSelectionChangeListener listener;

    public ContactAdapter(Activity activity, List<FantasticFour> blockList) {
        this.activity = activity;
        this.pickContacts = false;
        setData(blockList);
    }

    public ContactAdapter(Activity activity) {
        this.activity = activity;
        this.pickContacts = true;
    }

    public void setCallback(AdapterCallback callback) {
        this.callback = callback;
    }

    public void setListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    public void setData(List<FantasticFour> blockList) {
        // Copies the list, so removing a row on unblock leaves the caller's list alone. Null
        // becomes an empty list.
        this.blockList = blockList == null ? new ArrayList<FantasticFour>() : new ArrayList<>(blockList);
        notifyDataSetChanged();
    }

    public void setContacts(List<ContactInfo> contacts) {
        this.contacts = contacts == null ? new ArrayList<ContactInfo>() : new ArrayList<>(contacts);
        // Drops ticks on contacts the new list no longer holds, matched by equals. The reported
        // count then covers only contacts that can still be shown.
        selectedContacts.retainAll(this.contacts);
        // Resets any filter: all contacts are shown until filter is called again.
        shownContacts = new ArrayList<>(this.contacts);
        notifyDataSetChanged();
    }

    public List<ContactInfo> getSelectedContacts() {
        return new ArrayList<>(selectedContacts);
    }

    /**
     * Shows only the contacts whose name or number holds the text; an empty text shows all.
     */
    public void filter(String text) {
        // Starts from the full contacts list, not the previous result. Each call therefore filters
        // afresh rather than narrowing further.
        shownContacts = new ArrayList<>();
        // Null text is treated as empty, which keeps every contact.
        String lower = text == null ? "" : text.toLowerCase(Locale.getDefault());
        for (ContactInfo contact : contacts) {
            if (TextUtils.isEmpty(lower)
                    || (contact.name != null && contact.name.toLowerCase(Locale.getDefault()).contains(lower))
                    || (contact.number != null && contact.number.contains(lower))) {
                shownContacts.add(contact);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * After this, taps still update the selection and the block list, but nothing is reported.
     */
    public void release() {
        activity = null;
        callback = null;
        listener = null;
    }

    @Override
    public int getItemCount() {
        return pickContacts ? shownContacts.size() : blockList.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        if (pickContacts) {
            final ContactInfo contact = shownContacts.get(position);
            holder.title.setText(TextUtils.isEmpty(contact.name) ? contact.number : contact.name);
            holder.number.setText(contact.number);
            holder.action.setVisibility(View.GONE);
            holder.check.setVisibility(View.VISIBLE);
            // Removes any listener left on a recycled box before setChecked, so setting the state
            // here cannot fire it.
            holder.check.setOnCheckedChangeListener(null);
            holder.check.setChecked(selectedContacts.contains(contact));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as elsewhere: remove returning false means the contact was not
                    // ticked, so it is added.
                    if (!selectedContacts.remove(contact)) {
                        selectedContacts.add(contact);
                    }
                    holder.check.setChecked(selectedContacts.contains(contact));
                    if (listener != null) {
                        listener.onSelectionChanged(selectedContacts.size());
                    }
                }
            });
        } else {
            final FantasticFour entry = blockList.get(position);
            holder.title.setText(TextUtils.isEmpty(entry.getTitle()) ? entry.getFormatNumber() : entry.getTitle());
            holder.number.setText(entry.getFormatNumber());
            holder.check.setVisibility(View.GONE);
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unblocks using both the raw and the formatted number, then removes the first
                    // equal entry from the local copy. The whole list is redrawn because every
                    // later position shifts.
                    BlockListManager.getInstance().setBlacklisted(entry.getPhoneNumber(), entry.getFormatNumber(), false);
                    blockList.remove(entry);
                    notifyDataSetChanged();
                    if (callback != null) {
                        callback.onDataChanged();
                    }
                }
            });
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView number;
        final TextView action;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.contact_title);
            number = (TextView) itemView.findViewById(R.id.contact_number);
            action = (TextView) itemView.findViewById(R.id.contact_action);
            check = (CheckBox) itemView.findViewById(R.id.contact_check);
        }
    }
}
