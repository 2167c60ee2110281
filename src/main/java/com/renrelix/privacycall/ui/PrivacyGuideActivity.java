/*
 * Shows the privacy introduction screen and reports back to its caller through the activity
 * result. Its button handler starts enabling the feature. An OK result for request code 222 leads
 * on to gesture lock verification. Any other OK result is passed up as OK and the screen closes,
 * and every other result closes it as cancelled.
 */
package com.renrelix.privacycall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.rensaza.phone.base.BaseCompatActivity;
import com.renrelix.gesturelock.GestureLockHelper;
import com.renrelix.util.EventTracker;
import com.rensaza.phone.util.LogUtil;
import com.rensaza.callerid.R;

public class PrivacyGuideActivity extends BaseCompatActivity {

    public static final String TAG = PrivacyGuideActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj);
        Toolbar toolbar = (Toolbar) findViewById(R.id.dl);
        toolbar.setTitle(R.string.fo);
        toolbar.setTitleTextColor(0xffffffff);
        toolbar.setNavigationIcon(R.drawable.bf);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button gotoBtn = (Button) findViewById(R.id.p8);
        gotoBtn.setOnClickListener(new EnablePrivacyClickListener(this));
        EventTracker.track("privacy", "display" , "functionpage");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log(TAG, " PrivacyGuideActivity onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
        // A cancelled result under 222 falls through and ends as RESULT_CANCELED. An OK under any
        // other request code returns RESULT_OK, which lets the page that opened the guide show the
        // privacy list.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            GestureLockHelper.startVerify(this);
        } else {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }
}
