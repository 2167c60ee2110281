package com.rensaza.phone.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.main.IncomingCallGuideActivity;

/**
 * The hint above the recent calls: shows how an incoming call looks with the app, then turns the
 * hint into its "try again" form.
 */
class HintClickListener implements View.OnClickListener {
    private final MainPagerFragment fragment;
    private final View image;
    private final TextView text;

    HintClickListener(MainPagerFragment fragment, View image, TextView text) {
        this.fragment = fragment;
        this.image = image;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // Detached from its activity, Fragment.startActivity would throw, so the tap is ignored.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.startActivity(new Intent(fragment.getActivity(), IncomingCallGuideActivity.class));
        // The guide starts first; then the hint becomes its "try again" form while the user is
        // away.
        image.setVisibility(View.GONE);
        text.setText(R.string.try_agian);
    }
}
