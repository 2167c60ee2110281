/*
 * Shows a guide screen with a FakeFloatView placed in the root layout, and vibrates in a repeating
 * pattern until the screen pauses. Tapping close finishes it.
 */
package com.rensaza.phone.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;

import com.rensaza.callerid.R;
import com.rensaza.phone.base.BaseCompatActivity;
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.widget.FakeFloatView;

public class IncomingCallGuideActivity extends BaseCompatActivity implements View.OnClickListener{

    FrameLayout rootLayout ;

    private static final long[] VIBRATION_PATTERN = {1000, 1000};// 停止 开启
    private Vibrator vibrator;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private void startVibration() {
        // Repeat index 0 loops the whole pattern until vibrator.cancel, which onPause calls.
        vibrator.vibrate(VIBRATION_PATTERN, 0);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.incoming_guide);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        rootLayout  = (FrameLayout) findViewById(R.id.root);
        findViewById(R.id.close).setOnClickListener(this);
        FakeFloatView fakeFloatView = new FakeFloatView(this);
        // The fake view gets the root layout before it is added to it.
        fakeFloatView.setRootView(rootLayout);
        rootLayout.addView(fakeFloatView);
        // The delayed message with what 0 reaches the handler above, which only defers to the base
        // Handler.
        handler.sendEmptyMessageDelayed(0, 100);
        ActivityHelper.prepare();
        ActivityHelper.refresh();
        startVibration();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vibrator.cancel();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }
}
