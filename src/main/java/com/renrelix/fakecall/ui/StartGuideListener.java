package com.renrelix.fakecall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * The last guide page's button: the guide is not shown again, and the fake call settings open in
 * its place.
 */
class StartGuideListener implements View.OnClickListener {
    private final FakeCallGuideActivity.GuideFragment fragment;

    StartGuideListener(FakeCallGuideActivity.GuideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // Clears show_guide in the fake_call preferences before leaving, so the guide is not
        // offered again.
        activity.getSharedPreferences("fake_call", Context.MODE_PRIVATE).edit().putBoolean("show_guide", false).apply();
        activity.startActivity(new Intent(activity, FakeCallActivity.class));
        // Finishing takes the guide off the back stack, so Back from the settings does not return
        // to it.
        activity.finish();
    }
}
