package com.renrelix.smsui;

import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;
import android.view.View;

import com.rensaza.phone.util.Analytics;

/**
 * The prompt's enable button: asks the system to make this the default SMS app. The answer comes
 * to the fragment's onActivityResult with request code 101.
 */
class EnableDefaultSmsClickListener implements View.OnClickListener {
    private final ConversationListFragment fragment;

    EnableDefaultSmsClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent("sms_default", "mainpage", "click");
        Intent intent;
        // From Android 10 the SMS role is asked for through RoleManager; before that, the
        // change-default intent names this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = fragment.context.getSystemService(RoleManager.class).createRequestRoleIntent(RoleManager.ROLE_SMS);
        } else {
            intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, fragment.context.getPackageName());
        }
        // Started from the fragment, not the activity, so the result reaches the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, 101);
    }
}
