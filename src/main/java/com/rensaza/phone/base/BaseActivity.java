/*
 * Base activity that forwards start, resume, pause and stop callbacks to CrabSDK after the
 * framework's own handling, while both close methods just call finish.
 */
package com.rensaza.phone.base;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.crabsdk.CrabSDK;

public class BaseActivity extends Activity {

    public void closeActivity() {
        finish();
    }

    protected void exitActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reported after super.onPause, whereas BaseCompatActivity reports pause and resume before
        // calling super.
        CrabSDK.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CrabSDK.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CrabSDK.doActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CrabSDK.doActivityStop(this);
    }

}
