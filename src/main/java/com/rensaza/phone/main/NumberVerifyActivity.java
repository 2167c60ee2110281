/*
 * Runs phone-number verification as a series of fragment steps in one content container: a first
 * fragment placed without a back-stack entry, then number and code-input steps pushed onto the
 * back stack with slide animations so Back returns to the step before. The SMS send and code-check
 * requests run on the shared background executor after a network check, and their callbacks get
 * this activity plus the caller's Runnable. The answers so far live in public fields that the
 * steps can read and write; they are saved across re-creation as a five-string array and can be
 * written to app settings. A layout listener scrolls the form into view when the soft keyboard
 * opens.
 */
package com.rensaza.phone.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.rensaza.callerid.R;
import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.base.BaseCompatActivity;
import com.rensaza.phone.request.SendSmsRequest;
import com.rensaza.phone.request.VerifySmsCodeRequest;
import com.rensaza.phone.fragment.NumberVerifyFragment;
import com.rensaza.phone.fragment.NumberVerifyListener;
import com.rensaza.phone.fragment.OnFragmentInteractionListener;
import com.rensaza.phone.fragment.SetupNumberFragment;
import com.rensaza.phone.fragment.VerifyCodeInputFragment;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.CallIdGenerator;
import com.rensaza.phone.util.Logger;
import com.rensaza.phone.util.SmsCodeReceiver;
import com.rensaza.phone.util.StatusBarUtil;
import com.rensaza.phone.widget.MaterialProgressBar;

import java.util.Observable;

public class NumberVerifyActivity extends BaseCompatActivity implements View.OnLayoutChangeListener,
    OnFragmentInteractionListener {
    public static final String TAG = NumberVerifyActivity.class.getSimpleName();
    public String phoneNumber;
    public String region;
    public String countryCode;
    public String verifyCode;
    public String firstName;
    public String lastName;
    public NumberVerifyListener listener;
    public NumberVerifyFragment numberVerifyFragment;
    /**
     * Set in onCreate to a third of the display height; a drop in the scroll view's bottom larger
     * than this is read as the keyboard opening.
     */
    int minKeyboardHeight;

    Observable stateObservable = new Observable();
    VerifyCodeInputFragment verifyCodeInputFragment;
    private Context appContext = MainApplication.getInstance();

    private SetupNumberFragment setupNumberFragment;

    private SmsCodeReceiver smsCodeReceiver;

    FrameLayout progressBarFrame;
    MaterialProgressBar progressBar;

    private Toolbar toolbar;
    private boolean isSelected = true;
    /**
     * UI work from this class is queued here, and the same handler is passed to the SMS code
     * receiver in onCreate.
     */
    Handler handler = new NumberVerifyHandler(this);
    /**
     * One shared instance, so scheduleScrollTask can cancel a pending run before queuing it again.
     */
    Runnable scrollTask = new ScrollToBottomTask(this);
    ScrollView scrollView;

    @Override
    public void showSetupFragment() {
        // Each call builds a new fragment, stores it in the field and replaces whatever is in the
        // content container. commitAllowingStateLoss lets the switch go through even after state
        // was saved, but such a switch is lost if the activity is then restored.
        numberVerifyFragment = (NumberVerifyFragment) Fragment.instantiate(this, NumberVerifyFragment.class.getName());
        getSupportFragmentManager().beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
            .addToBackStack("setup")
            .replace(R.id.content, numberVerifyFragment).commitAllowingStateLoss();
    }

    public void showMessage(int stringId) {
        // The message is shown by a task queued on handler, not inside this call.
        handler.post(new ShowMessageTask(this, stringId));
    }

    public void gotoVerifyCodeInput(String phoneNumber) {
        Logger.debug(TAG, " gotoVerifyCodeInputFragment >>");
        verifyCodeInputFragment = (VerifyCodeInputFragment) Fragment.instantiate(this, VerifyCodeInputFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("phonenumber", phoneNumber);
        // Passing the number as the "phonenumber" argument lets the fragment read it again after
        // it is re-created.
        verifyCodeInputFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
            .addToBackStack("numberVerify")
            .replace(R.id.content, verifyCodeInputFragment).commitAllowingStateLoss();
    }


    public void requestSmsCode(String phoneNumber, Runnable runnable) {
        Logger.debug(TAG, " requestSMSAPI >>>>");
        // Offline, nothing is sent: isNetworkUnavailable has already queued the error, and
        // hideLoading clears any spinner the caller started, since this method never shows one.
        if (isNetworkUnavailable()) {
            hideLoading();
            return;
        }
        SendSmsRequest request = new SendSmsRequest(phoneNumber, region);
        // The callback holds this activity and the caller's runnable; the request itself then runs
        // off the main thread.
        request.callback = new SendSmsCallback(this, runnable);
        BackgroundExecutor.getInstance().execute(request);
    }


    public void requestVerifySmsCode(String phoneNumber, String phoneConfirmSms, Runnable runnable) {
        Logger.debug(TAG, " requestVerifySMSCodeAPI phoneNumber " + phoneNumber);
        // Unlike requestSmsCode, this path shows the spinner itself, and only after the network
        // check, so an offline attempt leaves no spinner to hide.
        if (isNetworkUnavailable()) return;
        showLoading();
        final VerifySmsCodeRequest verifySmsCodeRequest = new VerifySmsCodeRequest(phoneNumber, phoneConfirmSms, region);
        verifySmsCodeRequest.callback = new VerifySmsCallback(this, runnable);
        BackgroundExecutor.getInstance().execute(verifySmsCodeRequest);
    }

    @Override
    public void finish() {
        super.finish();
        hideProgressBar();
    }

    public void hideProgressBar() {
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(new HideProgressTask(this));
    }

    public void scheduleScrollTask() {
        // Removing first means a burst of layout changes gives one scroll, 100 ms after the last
        // of them.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, 100);
    }

    public void showLoading() {
        handler.post(new ShowLoadingTask(this));
    }

    public void hideLoading() {
        handler.post(new HideProgressTask(this));
    }

    /**
     * Returns true when offline and also queues the no-network message, so callers only need to
     * return.
     */
    public boolean isNetworkUnavailable() {
        if (!CallIdGenerator.isNetworkAvailable(getApplicationContext())) {
            showMessage(R.string.number_verify_no_network);
            return true;
        }
        return false;
    }

    public void releaseSmsCodeReceiver() {
        // Anything thrown by the receiver's release is printed and swallowed, so onDestroy
        // finishes its teardown.
        try {
            smsCodeReceiver.release();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Only phone number, country code and verify code are written; region and names are not.
     */
    public void persistVerifyState() {
        AppSettings.setPhoneNumber(phoneNumber);
        AppSettings.setCountryCode(countryCode);
        AppSettings.setVerifyCode(verifyCode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears any loading overlay once the back press is handled, so it does not stay over the
        // step shown next.
        hideLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_numberverify);
        StatusBarUtil.setStatusBarColor(NumberVerifyActivity.this, 0xff1f9cf6, (RelativeLayout) findViewById(R.id.mRootLayout));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.number_verify_name);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back_btn);
        toolbar.setNavigationOnClickListener(new BackNavigationClickListener(this));
        // The receiver gets the application context and this activity's handler; it is released in
        // onDestroy.
        smsCodeReceiver = new SmsCodeReceiver(appContext, handler);
        // Built on every creation but attached only on a fresh start.
        setupNumberFragment = (SetupNumberFragment) Fragment.instantiate(this, SetupNumberFragment.class.getName());
        // A re-created activity keeps the step its fragment manager restored, and the answers so far.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, setupNumberFragment).commitAllowingStateLoss();
        } else {
            // The restored step is bound back to the field when it is the code input, since the
            // field itself does not survive re-creation.
            Fragment step = getSupportFragmentManager().findFragmentById(R.id.content);
            if (step instanceof VerifyCodeInputFragment) verifyCodeInputFragment = (VerifyCodeInputFragment) step;
            String[] answers = savedInstanceState.getStringArray("answers");
            // Indexes follow the order written in onSaveInstanceState; verifyCode is not part of
            // that array.
            phoneNumber = answers[0];
            region = answers[1];
            countryCode = answers[2];
            firstName = answers[3];
            lastName = answers[4];
        }
        // A missing extra gives false, overriding the field's initial true.
        isSelected = getIntent().getBooleanExtra("isSelected", false);
        progressBarFrame = (FrameLayout) findViewById(R.id.progress_bar_frame);
        progressBar = (MaterialProgressBar) findViewById(R.id.bar);
        Analytics.sendEvent("tellogin", "display", "");
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // Example: a display 1920 pixels tall gives a threshold of 640.
        minKeyboardHeight = screenHeight / 3;
        scrollView.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The order here must match the reads in onCreate: number, region, country code, first
        // name, last name.
        outState.putStringArray("answers", new String[]{phoneNumber, region, countryCode, firstName, lastName});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseSmsCodeReceiver();

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // the view shrank by more than a third of the screen: the soft keyboard came up
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > minKeyboardHeight) {
            // Example with a threshold of 640: the bottom going from 1800 to 1000 drops 800 and
            // schedules a scroll; a drop of 400 does not.
            scheduleScrollTask();
        }
    }

    public void onVerifySuccess() {
        // The caller receives result code 222; the success message is queued before finish is
        // called.
        setResult(222);
        showMessage(R.string.number_verify_success);
        Analytics.sendEvent("tellogin", "success", phoneNumber);
        finish();
    }

}
