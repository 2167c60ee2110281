/*
 * Closing the hint stores the setting first. It then climbs from the tapped button to the ancestor
 * directly under the fragment's RecyclerView, which is the header row, and collapses that row.
 */
package com.rensaza.phone.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.rensaza.phone.model.CallLogModel;
import com.rensaza.phone.util.AppSettings;

/**
 * The hint's close button: the hint goes for good, and the empty view shows when there are no
 * calls.
 */
class HintCloseListener implements View.OnClickListener {
    private final MainPagerFragment fragment;

    HintCloseListener(MainPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppSettings.setHintDisabled(true);
        View header = v;
        // The loop stops at the RecyclerView's child, or at the top view if the button lies
        // outside the list.
        while (header.getParent() instanceof View && header.getParent() != fragment.recyclerView) {
            header = (View) header.getParent();
        }
        header.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        if (params != null) {
            // The height is also set to zero, so the hidden row takes no space in the list.
            params.height = 0;
            header.setLayoutParams(params);
        }
        if (CallLogModel.getInstance().getCallLogs().size() == 0 && fragment.getActivity() != null) {
            fragment.showEmptyView();
        }
    }
}
