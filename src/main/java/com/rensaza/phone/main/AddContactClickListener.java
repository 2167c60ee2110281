package com.rensaza.phone.main;

import android.content.Intent;
import android.view.View;

import com.renrelix.privacycall.ui.PrivacyNumberSelectActivity;

/**
 * The private contacts screen's add button opens the number select screen of the private calls
 * page (PrivacyCallPageActivity), with its contacts and call log.
 */
class AddContactClickListener implements View.OnClickListener {

    private final PrivacyManagerActivity activity;

    AddContactClickListener(PrivacyManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Started from the activity itself, so no new-task flag is needed, and the private
        // contacts screen stays below.
        activity.startActivity(new Intent(activity, PrivacyNumberSelectActivity.class));
    }
}
