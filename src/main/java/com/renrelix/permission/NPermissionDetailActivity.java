/*
 * Shows the permission prompt as a centered card and reacts to the permission being granted. The
 * from extra picks the title and description, the analytics label and what finish records; the
 * isaccident extra skips that recording. showIfNeeded and showIfDue rate-limit automatic prompts
 * with a pop time and count kept in PrefsUtil. After a pause the activity refreshes its guide
 * manager on resume, and it closes itself once PermissionUtil reports the permission granted.
 */
package com.renrelix.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renrelix.callmonitor.component.BaseCallCardActivity;
import com.renrelix.donotdisturb.DoNotDisturbSettings;
import com.renrelix.log.AppLogger;
import com.rensaza.phone.util.Analytics;
import com.renrelix.util.AudioPlayer;
import com.renrelix.util.PermissionUtil;
import com.rensaza.phone.util.PrefsUtil;
import com.rensaza.callerid.R;

public class NPermissionDetailActivity extends BaseCallCardActivity {
    /**
     * Set in onCreate and set back to null in onDestroy.
     */
    public static NPermissionDetailActivity instance;
    private View contentView;
    TextView enableButton;
    FloatNPGuideViewManager guideManager;
    /**
     * 1 selects the main-view texts; 2 is the default and records the listener state on finish; 4
     * may change the do-not-disturb mode on finish.
     */
    int from;
    private boolean paused;
    private boolean accident;

    /**
     * Goes to the rate-limited check when AudioPlayer reports no permission or the first-check
     * pref is false; otherwise it only clears that pref, so a later call takes the rate-limited
     * path.
     */
    public static void showIfNeeded(Context ctx) {
        if (!AudioPlayer.hasPermission(ctx)) {
            showIfDue(ctx);
        } else if (!PrefsUtil.isNPermissionFirstCheck()) {
            showIfDue(ctx);
        } else {
            PrefsUtil.setNPermissionFirstCheck(false);
        }
    }

    public static void start(Context ctx, int from) {
        launch(ctx, from, false);
    }

    /**
     * NEW_TASK lets a non-Activity context start the activity; any Throwable from the start is
     * printed and swallowed, so callers get no error.
     */
    public static void launch(Context ctx, int from, boolean accident) {
        try {
            Intent intent = new Intent(ctx, NPermissionDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from", from);
            intent.putExtra("isaccident", accident);
            ctx.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: last pop 30 hours ago and count 2 opens the prompt and stores count 3, after which
     * this check never opens it again. Time and count are updated even when launch swallowed a
     * failure.
     */
    private static void showIfDue(Context ctx) {
        long intervalSinceLastCancel = System.currentTimeMillis() - PrefsUtil.getNPermissionPopTime();
        int count = PrefsUtil.getNPermissionPopCount();
        AppLogger.debug("NPermissionDetail", "checkNPermissionPopInnter count " + count + " interval " + intervalSinceLastCancel);
        // shown at most three times, at least one day apart
        if (Math.abs(intervalSinceLastCancel) > DateUtils.DAY_IN_MILLIS && count < 3) {
            AppLogger.debug("NPermissionDetail", " checkNPermissionPopInnter showDialog");
            start(ctx, 1);
            PrefsUtil.updateNPermissionPopTime();
            PrefsUtil.setNPermissionPopCount(count + 1);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the listener state is read as the card closes; accident
        // launches record nothing.
        if (!this.accident && this.from == 2) {
            if (PermissionUtil.isNotificationListenerEnabled(getApplicationContext())) {
                PrefsUtil.setNotificationPermissionGranted(true);
            } else {
                PrefsUtil.setNotificationPermissionGranted(false);
            }
        } else if (!this.accident && this.from == 4 && PermissionUtil.isNotificationListenerEnabled(getApplicationContext())) {
            DoNotDisturbSettings.setMode(3);
        }
        // With the permission granted, passing 0 for both animations suppresses the close
        // transition.
        if (PermissionUtil.isPermissionGranted(this)) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public int getWindowGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.np_permission_layout);
        this.from = getIntent().getIntExtra("from", 2);
        this.guideManager = new FloatNPGuideViewManager(this.from);
        this.contentView = findViewById(R.id.np_content);
        this.enableButton = (TextView) findViewById(R.id.enable_btn_id);
        this.enableButton.setOnClickListener(new NPermissionEnableListener(this));
        findViewById(R.id.ic_np_close).setOnClickListener(new NPermissionCloseListener(this));
        TextView titleDescription = (TextView) findViewById(R.id.np_description);
        TextView title = (TextView) findViewById(R.id.np_title);
        if (this.from == 1) {
            titleDescription.setText(R.string.np_dt_text2);
            title.setText(R.string.np_dt_title_text2);
        } else {
            titleDescription.setText(R.string.np_dt_text);
            title.setText(R.string.np_dt_title_text);
        }
        this.accident = getIntent().getBooleanExtra("isaccident", false);
        instance = this;
        if (this.from == 1) {
            Analytics.sendEvent("permission", "noti_pms", "main_view");
        } else if (this.from == 2) {
            Analytics.sendEvent("permission", "noti_pms", "method_view");
        } else {
            Analytics.sendEvent("permission", "noti_pms", "block_view");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag keeps the refresh off the first resume after onCreate and limits it to returns
        // from a pause.
        if (this.paused && this.guideManager != null) {
            this.paused = false;
            this.guideManager.refresh(false, null);
        }
        // Closes the card once the user comes back with the permission granted, which also runs
        // the recording in finish.
        if (PermissionUtil.isPermissionGranted(getApplicationContext())) {
            finish();
        }
    }
}
