/*
 * Collects free-text feedback and an optional phone number. When the toolbar's done item is
 * pressed, they go to a FeedbackRequest run on the shared BackgroundExecutor. Empty content keeps
 * the screen open with a toast, and a queued request closes it. Every finish also hides the soft
 * keyboard.
 */
package com.rensaza.phone.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.rensaza.callerid.R;
import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.base.BaseActivity;
import com.rensaza.phone.request.FeedbackRequest;
import com.rensaza.phone.util.Logger;
import com.rensaza.phone.util.StatusBarUtil;

public class FeedbackActivity extends BaseActivity {

    private static final String TAG = FeedbackActivity.class.getSimpleName();

    /**
     * Returns whether a request was queued. Empty content shows the message-null toast and returns
     * false. Otherwise the request is submitted and true is returned without waiting for its
     * outcome. The number is passed as given and may be empty.
     */
    final boolean submitFeedback(String blockNumber, String feedBackContent) {

        boolean isSendRequest;

        Logger.verbose(TAG," requestFeedBackAPI >>>>>>>");

        if (TextUtils.isEmpty(feedBackContent)) {
            Logger.debug(TAG,"requestFeedBackAPI content is null");
            isSendRequest = false;
            Toast.makeText(this, R.string.feedback_messagenull_tip, Toast.LENGTH_SHORT).show();
        } else{
            isSendRequest = true;

            FeedbackRequest fb = new FeedbackRequest(blockNumber, feedBackContent);
            BackgroundExecutor.getInstance().submit(fb);
        }

        return isSendRequest;
    }

    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.feedback_toolbar);
        toolbar.setTitle(R.string.feedback_title);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back_btn);
        toolbar.inflateMenu(R.menu.feedback_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final EditText contentView  = (EditText) findViewById(R.id.feedback_content_et);
        final EditText phoneNumberEditText = (EditText) findViewById(R.id.feedback_number_et);
        // Both fields are read and trimmed only at click time, and the screen finishes only when
        // submitFeedback returns true.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_done:
                        String blockNumber = phoneNumberEditText.getText().toString().trim();
                        String feedBackContent = contentView.getText().toString().trim();
                        if (submitFeedback(blockNumber, feedBackContent)){
                            finish();
                        }
                        break;
                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
    }

    /**
     * peekDecorView returns null when the window's decor has not been created yet; in that case
     * nothing is hidden.
     */
    final void hideKeyboard() {
        View view = getWindow().peekDecorView();
        if (null != view) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Every exit through finish, including the back arrow and a queued submit, also dismisses the
     * keyboard.
     */
    @Override
    public void finish() {
        super.finish();
        hideKeyboard();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtil.setTranslucent(this);
        // setContentView comes before setColor and initToolbar, because both look up views in the
        // layout.
        setContentView(R.layout.activity_feedback);
        StatusBarUtil.setColor(this, 0xff1f9cf6,findViewById(R.id.feedback_linear));
        initToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and sent to closeActivity instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
