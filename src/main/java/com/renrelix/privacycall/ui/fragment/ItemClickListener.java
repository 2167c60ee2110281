/*
 * Opens the record menu when a log row that has a recording is tapped. The menu's title is built
 * from the contact's name or number plus the recording's relative time. The row position and page
 * type go to the menu so the fragment can act on the chosen row.
 */
package com.renrelix.privacycall.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.record.RecorderManagerMenuDialog;
import com.renrelix.record.dao.RecordEntity;
import com.renrelix.util.TimeFormatUtil;

/**
 * A call with a recording opens the record menu (play, delete, and keep for an automatic
 * recording).
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    private final PrivacyCallLogFragment fragment;

    ItemClickListener(PrivacyCallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecordEntity record = fragment.adapter.getRecord(position);
        // Rows with no recording ignore the tap.
        if (record == null) {
            return;
        }
        // The title is the name, or the formatted number when phoneName is null, then two spaces,
        // then the record time relative to now.
        String title = (fragment.phoneName != null ? fragment.phoneName : CallFormatter.formatForDisplay(fragment.phoneNumber))
                + "  " + TimeFormatUtil.formatRelativeTime(record.time, System.currentTimeMillis());
        fragment.menuDialog = RecorderManagerMenuDialog.newInstance();
        // The last flag is true only when recordType equals 1.
        fragment.menuDialog.init(fragment, fragment.getPageType(), title, position, record.recordType == 1);
        // Uses the activity's framework FragmentManager, not the support one.
        fragment.menuDialog.show(fragment.getActivity().getFragmentManager(), "record_menu");
    }
}
