package com.rensaza.phone.record;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.rensaza.callerid.R;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.AppSettings;

/**
 * Shown by RecorderService after a call, and by the record actions, while call recording is off:
 * offers to turn it on, and answers RESULT_OK when the user does.
 */
public class RecordDialogActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_dialog_activity);
        findViewById(R.id.record_dialog_open).setOnClickListener(this);
        findViewById(R.id.record_dialog_cancel).setOnClickListener(this);
        // Logged on every onCreate, so also when the activity is recreated, for example after a
        // rotation.
        Analytics.logEvent("recorder", "dialog", "display");
    }

    @Override
    public void onClick(View v) {
        // Any other click, and leaving with back, ends with the default RESULT_CANCELED and the
        // setting unchanged.
        if (v.getId() == R.id.record_dialog_open) {
            // Stored before the result is set, so whoever gets RESULT_OK already finds recording
            // on.
            AppSettings.setCallRecordEnabled(true);
            setResult(RESULT_OK);
            Analytics.logEvent("recorder", "dialog", "open");
        }
        finish();
    }
}
