package com.rensaza.phone.main;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/** The private contacts screen's add button lets the user pick a contact from the phone's contacts. */
class AddContactClickListener implements View.OnClickListener {

    private final PrivacyManagerActivity activity;

    AddContactClickListener(PrivacyManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI));
    }
}
