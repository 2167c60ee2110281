/*
 * Shows the SMS permission guide as a card started from the application context. onCreate logs a
 * view event and wires the close, content-touch and allow listeners, each handed this activity.
 * onRestart finishes it, so the guide closes whenever the user returns to it after it was stopped.
 */
package com.renrelix.permission;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelix.callmonitor.component.BaseCallCardActivity;
import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.util.Analytics;
import com.rensaza.callerid.R;

public class SMSPermissionGuideActivity extends BaseCallCardActivity {
    Rect bounds = new Rect();

    public static void launch() {
        // The application context is not an Activity, so NEW_TASK is required to start one from
        // it.
        Intent intent = new Intent(MainApplication.getInstance(), SMSPermissionGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getInstance().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.sendEvent("permission", "sms_pms", "view");
        setContentView(R.layout.activity_smspermission_guide);
        findViewById(R.id.close).setOnClickListener(new SmsGuideCloseListener(this));
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.content);
        rl.setOnTouchListener(new SmsGuideTouchListener(this, rl));
        ((TextView) findViewById(R.id.allow_access)).setOnClickListener(new SmsGuideAllowListener(this));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }
}
