/*
 * Shows a popup that asks the user to make this app the default SMS app and reports the outcome
 * through two static callbacks. If the app is already the default, start runs the success callback
 * at once. Otherwise it stores both callbacks and launches this activity in a new task. When a
 * result comes back, onActivityResult checks the default status again, runs the matching callback,
 * clears both callbacks and finishes.
 */
package com.renrelix.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.rensaza.phone.base.BaseActivity;
import com.renrelix.mmssmslib.util.DefaultSmsChecker;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.ScreenUtil;
import com.rensaza.callerid.R;

public class SMSPermissionOuterActivity extends BaseActivity {
    /**
     * True from onCreate until onDestroy.
     */
    public static boolean isShowing = false;

    // Only one pair of callbacks is kept at a time.
    static Runnable cancelCallback;
    private static Runnable successCallback;

    public static void start(Context context, Runnable success, Runnable cancel) {
        if (context == null) {
            return;
        }
        if (DefaultSmsChecker.isDefaultSmsApp(context)) {
            if (success != null) {
                success.run();
            }
            return;
        }
        successCallback = success;
        cancelCallback = cancel;
        Intent intent = new Intent(context, SMSPermissionOuterActivity.class);
        // NEW_TASK is needed because context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    final void clearCallbacks() {
        successCallback = null;
        cancelCallback = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The default status is checked again here instead of relying on resultCode.
        if (DefaultSmsChecker.isDefaultSmsApp(getBaseContext())) {
            if (successCallback != null) {
                successCallback.run();
                Analytics.sendEvent("sms_default", "popup", "done");
                // Clearing here stops onDestroy, which follows finish(), from running cancel as
                // well.
                clearCallbacks();
            }
        } else {
            if (cancelCallback != null) {
                cancelCallback.run();
                clearCallbacks();
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_permission);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dialog width is the screen width minus the W2 margin on each side; for example, 1080 - 2
        // * 48 = 984 pixels.
        params.width = ScreenUtil.getScreenWidth() - 2 * getResources().getDimensionPixelSize(R.dimen.W2);
        getWindow().setAttributes(params);
        isShowing = true;
        Analytics.sendEvent("sms_default", "popup", "view");
        findViewById(R.id.dialog_close).setOnClickListener(new DialogCloseListener(this));
        findViewById(R.id.button_ok).setOnClickListener(new OkClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowing = false;
        // Leaving without a result, for example via close or back, runs cancel; a rotation does not,
        // since the new instance still waits for the answer. The callbacks are not cleared here,
        // so they stay stored.
        if (cancelCallback != null && !isChangingConfigurations()) {
            cancelCallback.run();
        }
    }

}
