/*
 * Reads the mode from the launching intent and listens to a GestureLockView for finished patterns.
 * In verify mode each pattern is checked against the saved hash. In setup mode the first pattern
 * that is long enough is held in firstPattern until a second one is drawn. The result is set
 * before finishing, so the caller learns the outcome in onActivityResult.
 */
package com.renrelix.gesturelock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.base.BaseCompatActivity;

/**
 * Sets the gesture lock (the pattern drawn twice alike, at least four dots) or checks it. Answers
 * RESULT_OK once set or passed; leaving answers RESULT_CANCELED.
 */
public class GestureLockActivity extends BaseCompatActivity implements GestureLockView.OnPatternListener {

    static final int MODE_VERIFY = 1;
    static final int MODE_SETUP = 2;
    private static final String EXTRA_MODE = "mode";
    /**
     * A pattern has one digit per dot, so this is also the smallest string length accepted in
     * setup.
     */
    private static final int MIN_DOTS = 4;

    /**
     * Falls back to MODE_VERIFY when the intent has no mode extra.
     */
    private int mode;
    /**
     * Null until a first valid drawing in setup mode, and reset to null whenever the second
     * drawing differs.
     */
    private String firstPattern;
    private TextView tipText;

    static Intent intent(Context context, int mode) {
        return new Intent(context, GestureLockActivity.class).putExtra(EXTRA_MODE, mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_lock_activity);
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_VERIFY);
        tipText = (TextView) findViewById(R.id.gesture_lock_tip);
        tipText.setText(mode == MODE_SETUP ? R.string.gesture_lock_draw_new : R.string.gesture_lock_draw);
        ((GestureLockView) findViewById(R.id.gesture_lock_view)).setOnPatternListener(this);
        // The result is CANCELED from the start, so leaving by back or any path other than success
        // reports cancellation.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onPatternDrawn(String pattern) {
        // Verify mode applies no length check: any drawing is compared with the saved hash.
        if (mode == MODE_VERIFY) {
            if (GestureLockHelper.checkPattern(pattern)) {
                setResult(RESULT_OK);
                finish();
            } else {
                // A wrong pattern only changes the tip, so the user can try again without limit.
                tipText.setText(R.string.gesture_lock_wrong);
            }
        } else if (pattern.length() < MIN_DOTS) {
            tipText.setText(R.string.gesture_lock_too_short);
        } else if (firstPattern == null) {
            firstPattern = pattern;
            tipText.setText(R.string.gesture_lock_draw_again);
        } else if (firstPattern.equals(pattern)) {
            GestureLockHelper.savePattern(pattern);
            setResult(RESULT_OK);
            finish();
        } else {
            // A mismatch discards the first drawing, so setup starts over from the first step, for
            // example 0125 then 0124.
            firstPattern = null;
            tipText.setText(R.string.gesture_lock_mismatch);
        }
    }
}
