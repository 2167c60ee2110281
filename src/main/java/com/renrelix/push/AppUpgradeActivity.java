/*
 * Shows an upgrade prompt whose OK button opens the update page, logs a click event and closes the
 * screen.
 */
package com.renrelix.push;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.rensaza.phone.base.BaseActivity;
import com.rensaza.phone.util.Analytics;
import com.renrelix.util.AudioPlayer;
import com.rensaza.phone.util.PrefsUtil;
import com.rensaza.callerid.R;

public class AppUpgradeActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Only btn_ok is registered with this listener, so other ids never arrive.
        if (v.getId() == R.id.btn_ok) {
            AudioPlayer.openUpdatePage();
            Analytics.sendEvent("Mainpage", "new_update", "click");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pending flag is cleared, and the notification with the fixed id cancelled, as soon
        // as the screen is created, before the user acts.
        PrefsUtil.setUpgradePending(false);
        setContentView(R.layout.app_upgrade);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(67899);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
