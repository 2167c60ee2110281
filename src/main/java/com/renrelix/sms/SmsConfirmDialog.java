/*
 * Generic two-button confirm dialog shown as an activity. show passes the title, content and
 * button string resource ids as extras, stores both callbacks in static fields and starts the
 * activity in a new task. onCreate reads the ids back, giving the left button the negative text
 * and the right button the positive text. onDestroy runs the negative callback if it is still set.
 */
package com.renrelix.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.rensaza.phone.base.BaseActivity;
import com.rensaza.phone.util.ScreenUtil;
import com.rensaza.callerid.R;

public class SmsConfirmDialog extends BaseActivity {
    public static boolean isShowing = false;
    /**
     * These are static, so a later show replaces the callbacks of a dialog that is still open.
     */
    public static Runnable positiveCallback;
    public static Runnable negativeCallback;

    final void clearCallbacks() {
        positiveCallback = null;
        negativeCallback = null;
    }

    public static void show(Context context, int titleRes, int contentRes, int posBtnRes, int nagBtnRes, Runnable positiveCallback, Runnable negativeCallback) {
        if (context != null) {
            Intent intent = new Intent(context, SmsConfirmDialog.class);
            intent.putExtra("titleRes", titleRes);
            intent.putExtra("contentRes", contentRes);
            intent.putExtra("posBtnRes", posBtnRes);
            intent.putExtra("nagBtnRes", nagBtnRes);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SmsConfirmDialog.positiveCallback = positiveCallback;
            SmsConfirmDialog.negativeCallback = negativeCallback;
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_confim);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is the screen width minus twice the W_system_dialog margin.
        params.width = ScreenUtil.getScreenWidth() - 2 * getResources().getDimensionPixelSize(R.dimen.W_system_dialog);
        getWindow().setAttributes(params);
        isShowing = true;

        // Missing extras become 0, so every id passed to show must name a real string resource,
        // because setText with 0 fails.
        int titleRes = getIntent().getIntExtra("titleRes", 0);
        int contentRes = getIntent().getIntExtra("contentRes", 0);
        int posBtnRes = getIntent().getIntExtra("posBtnRes", 0);
        int nagBtnRes = getIntent().getIntExtra("nagBtnRes", 0);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(titleRes);
        TextView content = (TextView) findViewById(R.id.content);
        content.setText(contentRes);
        TextView left = (TextView) findViewById(R.id.left_btn);
        left.setText(nagBtnRes);
        TextView right = (TextView) findViewById(R.id.right_btn);
        right.setText(posBtnRes);
        left.setOnClickListener(new LeftButtonListener(this));
        right.setOnClickListener(new RightButtonListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowing = false;
        // This runs on any destroy while the callbacks are still set, including a configuration
        // change; clearing them afterwards means the negative callback runs at most once.
        if (negativeCallback != null) {
            negativeCallback.run();
            clearCallbacks();
        }
    }
}
