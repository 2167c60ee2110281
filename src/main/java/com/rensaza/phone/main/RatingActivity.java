/*
 * Shows a rating prompt and sends the user on from it: the rating button finishes and opens the
 * app's store page, while the 1-to-4 button finishes and opens the feedback screen. The "action"
 * intent extra selects the analytics label for every event: "rate_card" when it is absent or
 * empty, "display" otherwise. A normal finish plays the theme's close animation, read in onCreate;
 * both button handlers turn that off before finishing.
 */
package com.rensaza.phone.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.base.BaseActivity;
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.util.Analytics;

public class RatingActivity extends BaseActivity {
    protected int activityCloseEnterAnim;
    protected int activityCloseExitAnim;

    private TextView adviceView;
    private String action = "";

    private boolean animateOnFinish = true;

    /**
     * Two lookups: first the theme's window animation style, then the close enter and exit
     * animations inside it; a missing attribute leaves 0, which overridePendingTransition takes as
     * no animation.
     */
    private void loadTransitionAnimations() {
        TypedArray attrs = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = attrs.getResourceId(0, 0);
        // Each TypedArray is recycled before the variable is reused.
        attrs.recycle();

        attrs = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]
                {
                        android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation,
                });

        activityCloseEnterAnim = attrs.getResourceId(0, 0);
        activityCloseExitAnim = attrs.getResourceId(1, 0);
        attrs.recycle();
    }

    public void openAppStore() {
        String appPackageName = getPackageName();
        try {
            if (TextUtils.isEmpty(action)){
                Analytics.sendEvent("rate","rate_card","click");
            } else{
                Analytics.sendEvent("rate","display","click");
            }
            Intent intent = new Intent();
            // Aimed at the Play Store app with a market: link; if that app is absent,
            // startActivity throws ActivityNotFoundException and the catch falls back to the web
            // page.
            intent.setPackage("com.android.vending");
            intent.setData(Uri.parse("market://details?id=" + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            try {
                // A failure of the browser fallback is swallowed as well.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                        + appPackageName)));
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
        // animateOnFinish is false only after a button handler ran, so those exits skip the close
        // animation.
        if (animateOnFinish)
            overridePendingTransition(activityCloseEnterAnim, activityCloseExitAnim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        adviceView = (TextView) findViewById(R.id.mTextView);
        ActivityHelper.onPageOpened();
        ActivityHelper.onRatingPageOpened();
        // getStringExtra returns null when the extra is absent; TextUtils.isEmpty treats null and
        // "" alike.
        action = getIntent().getStringExtra("action");
        if (TextUtils.isEmpty(action)){
            Analytics.sendEvent("rate","rate_card","");
        } else{
            Analytics.sendEvent("rate","display","");
        }
        adviceView.setText(Html.fromHtml(getString(R.string.rating_advice)));

        loadTransitionAnimations();
    }

    @Override
    protected void onDestroy() {
        if (TextUtils.isEmpty(action)){
            Analytics.sendEvent("rate","rate_card","close");
        } else{
            Analytics.sendEvent("rate","display","close");
        }
        super.onDestroy();
    }

    public void onDismissButtonClicked(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finish so it plays the same close animation as the dismiss button, and
        // the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onRatingButton1to4Clicked(View v) {
        // The activity finishes before starting feedback; with animateOnFinish false, no
        // transition override is applied.
        animateOnFinish = false;
        finish();

        startActivity(new Intent(this, FeedbackActivity.class));
        if (TextUtils.isEmpty(action)){
            Analytics.sendEvent("rate","rate_card","click_feedback");
        } else{
            Analytics.sendEvent("rate","display","click_feedback");
        }
    }

    public void onRatingButtonClicked(View v) {
        // Same order as the 1-to-4 button: animation off, finish, then leave for the store.
        animateOnFinish = false;
        finish();
        openAppStore();
    }
}
