/*
 * Looks up the phone contact name for a number off the main thread, then sets the details page's
 * name.
 */
package com.renrelix.privacycall.ui.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.renrelix.util.ContactUtil;

/**
 * Names the number from the phone's contacts when the lookup found no name.
 */
class CallerNameTask extends AsyncTask<String, Void, String> {
    private final PrivacyCallDetailsFragment fragment;

    CallerNameTask(PrivacyCallDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(String... numbers) {
        // Only the first number passed to execute is looked up.
        return ContactUtil.getContactName(numbers[0]);
    }

    @Override
    protected void onPostExecute(String name) {
        // The result is dropped when the fragment is no longer added or when no name was found,
        // which leaves the current name shown.
        if (fragment.isAdded() && !TextUtils.isEmpty(name)) {
            fragment.displayName = name;
            fragment.nameText.setText(name);
        }
    }
}
