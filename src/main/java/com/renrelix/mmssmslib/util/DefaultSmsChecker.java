package com.renrelix.mmssmslib.util;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;

import com.renrelix.sms.SMSPermissionOuterActivity;

/**
 * Whether this app is the phone's default SMS app (only that app may write the SMS store), asking
 * the user to make it so, and the conversation thread of an address.
 */
public class DefaultSmsChecker {

    public static boolean isDefaultSmsApp(Context context) {
        // Package names are compared. The result is false when no default is set and
        // getDefaultSmsPackage gives null.
        return context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    /**
     * True when this is the default SMS app; otherwise the user is asked to make it so and false
     * is returned.
     */
    public static boolean checkDefaultSmsApp(Context context) {
        if (isDefaultSmsApp(context)) {
            return true;
        }
        // The ask is started and the method returns at once, without waiting for the user's
        // answer.
        SMSPermissionOuterActivity.start(context, null, null);
        return false;
    }

    /**
     * Shows the system's request to become the default SMS app; the answer comes to
     * onActivityResult with requestCode.
     */
    public static void requestDefaultSmsApp(Activity activity, int requestCode) {
        Intent intent;
        // From Q on, the SMS role is requested through RoleManager. Before that, the
        // change-default intent names this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = activity.getSystemService(RoleManager.class);
            intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS);
        } else {
            intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, activity.getPackageName());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The thread of the conversation with address, made when there is none yet; -1 when the SMS
     * store cannot give one.
     */
    public static long getThreadId(Context context, String address) {
        try {
            // This creates the thread when none exists, so the call may write to the store.
            return Telephony.Threads.getOrCreateThreadId(context, address);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
