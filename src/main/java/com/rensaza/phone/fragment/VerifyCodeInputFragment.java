/*
 * Runs the five-box SMS verification code screen for the number passed in the "phonenumber"
 * argument and reports to the hosting NumberVerifyActivity. Each box gets a CodeTextWatcher with
 * its own index and a CodeKeyListener. When this fragment is notified as an Observer, update can
 * fill all five boxes at once from a received code. submitCode joins the boxes and asks the
 * activity to verify only when every box has text, passing a VerifyResultCallback. onVerifySuccess
 * then tears down the SMS receiver and the countdown, stores the number and notifies the activity.
 */
package com.rensaza.phone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rensaza.callerid.R;
import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.main.NumberVerifyActivity;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.LogUtil;
import com.rensaza.phone.util.PrefsUtil;

import java.util.Observable;
import java.util.Observer;

public class VerifyCodeInputFragment extends BaseFragment implements Observer {
	public static final String logTag = NumberVerifyActivity.TAG;
	private View rootView;
	private LinearLayout codeLayout;
	EditText codeInput1,codeInput2,codeInput3,codeInput4,codeInput5;
	EditText[] codeInputs = new EditText[5];
	Button resendButton;
	String phoneNumber;
	NumberVerifyActivity verifyActivity;
	/**
	 * Set once when the class loads from the application instance, so it does not depend on the
	 * fragment being attached; used below to load the resend button's resources.
	 */
	public static Context appContext = MainApplication.getInstance();
	ResendCountDownTimer resendTimer;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Arguments must be set with a "phonenumber" entry before the fragment is attached, or
		// getArguments() returns null and this throws.
		phoneNumber = getArguments().getString("phonenumber");
		// The host must be a NumberVerifyActivity; any other activity fails this cast with
		// ClassCastException.
		verifyActivity = (NumberVerifyActivity) context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.verifycode_fragment_layout, null);
		initViews();
		// A 60-second countdown ticking every 1000 ms, so sixty ticks, started as soon as the view
		// is built. initViews must run first so resendButton is not null here.
		resendTimer = new ResendCountDownTimer(60000, 1000);
		resendTimer.bindButton(resendButton);
		resendTimer.start();
		resendButton.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.number_verify_code_btn_bg));
		resendButton.setTextColor(appContext.getResources().getColor(R.color.number_verify_888888));
		Analytics.trackEvent("tellogin", "codepage_display", "");
		return rootView;
	}
	
	/**
	 * Box N is tagged N, gets a CodeTextWatcher with index N and is stored at codeInputs[N], for N
	 * from 0 to 4; update checks incoming codes against codeInputs.length, so the array must hold
	 * all five. Only the first box asks for focus.
	 */
	private void initViews() {
		codeInput1 = (EditText) rootView.findViewById(R.id.code1);
		codeInput1.setInputType(InputType.TYPE_CLASS_PHONE);
		codeInput1.requestFocus();
		codeInput1.setTag(0);
		codeInput1.addTextChangedListener(new CodeTextWatcher(this, 0));
		codeInput1.setOnKeyListener(new CodeKeyListener(this,codeInput1));
		codeInputs[0] = codeInput1;

		codeInput2 = (EditText) rootView.findViewById(R.id.code2);
		codeInput2.setTag(1);
		codeInput2.setInputType(InputType.TYPE_CLASS_PHONE);
		codeInput2.addTextChangedListener(new CodeTextWatcher(this, 1));
		codeInputs[1] = codeInput2;
		codeInput2.setOnKeyListener(new CodeKeyListener(this,codeInput2));
		
		codeInput3 = (EditText) rootView.findViewById(R.id.code3);
		codeInput3.setTag(2);
		codeInput3.setInputType(InputType.TYPE_CLASS_PHONE);
		codeInput3.addTextChangedListener(new CodeTextWatcher(this, 2));
		codeInputs[2] = codeInput3;
		codeInput3.setOnKeyListener(new CodeKeyListener(this,codeInput3));
		codeInput4 = (EditText) rootView.findViewById(R.id.code4);
		codeInput4.setTag(3);
		codeInput4.setInputType(InputType.TYPE_CLASS_PHONE);
		codeInput4.addTextChangedListener(new CodeTextWatcher(this, 3));
		codeInputs[3] = codeInput4;
		codeInput4.setOnKeyListener(new CodeKeyListener(this,codeInput4));
		codeInput5 = (EditText) rootView.findViewById(R.id.code5);
		codeInput5.setTag(4);
		codeInput5.setInputType(InputType.TYPE_CLASS_PHONE);
		codeInput5.addTextChangedListener(new CodeTextWatcher(this, 4));
		codeInputs[4] = codeInput5;
		codeInput5.setOnKeyListener(new CodeKeyListener(this,codeInput5));
		codeLayout = (LinearLayout) rootView.findViewById(R.id.verifycode_liner);
		resendButton = (Button) rootView.findViewById(R.id.number_resend_btn);
		resendButton.setOnClickListener(new ResendClickListener(this));
	}
	
	/**
	 * Posts ResendHintTask to the UI thread, so it can be called from a background thread, but
	 * only while the fragment is attached, since getActivity() is used.
	 */
	public void showResendHint(){
		getActivity().runOnUiThread(new ResendHintTask(this));
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Accepts only a non-empty String of one character per code box; anything else is logged
		// and ignored.
		if (data != null && data instanceof String && !TextUtils.isEmpty((String) data) && ((String) data).length() == codeInputs.length ) {
			String  code= (String) data;
			LogUtil.debug(logTag, " update code length " + code.length() + " phone num " + phoneNumber);
			// Filling the last box sends the code (submitCode).
			fillCodeInputs(code);
			// Restarts the resend countdown after a code has been filled in automatically.
			resendTimer.start();
		} else {
			LogUtil.warn(logTag, " update data11 " + data);
		}
	}
	
	/**
	 * Character i goes to box i, e.g. "48213" gives boxes 4, 8, 2, 1, 3; indexes past 4 match no
	 * case and are dropped. Each setText fires that box's text watcher, in order from the first
	 * box to the last.
	 */
	private void fillCodeInputs(String data) {
		char[] chars = data.toCharArray();
		for (int i = 0; i < data.length(); i++) {
			char c = chars[i];
			switch (i) {
			case 0:
				codeInput1.setText(String.valueOf(c));
				break;
			case 1:
				codeInput2.setText(String.valueOf(c));
				break;
			case 2:
				codeInput3.setText(String.valueOf(c));
				break;
			case 3:
				codeInput4.setText(String.valueOf(c));
				break;
			case 4:
				codeInput5.setText(String.valueOf(c));
				break;
			}
		}
	}
	
	/**
	 * The SMS receiver is released and the timer cancelled before the number is stored and the
	 * verify state persisted, and the activity is notified last.
	 */
	final void onVerifySuccess(){
		verifyActivity.releaseSmsCodeReceiver();
		resendTimer.cancel();
		PrefsUtil.setVerifiedNumber(phoneNumber);
		verifyActivity.persistVerifyState();
		verifyActivity.onVerifySuccess();
	}
	
	final void submitCode(){
		String code1 = codeInput1.getText().toString();
		String code2 = codeInput2.getText().toString();
		String code3 = codeInput3.getText().toString();
		String code4 = codeInput4.getText().toString();
		String code5 = codeInput5.getText().toString();
		LogUtil.debug(logTag, " afterTextChanged code length " + (code1 + code2 + code3 + code4 + code5).length());
		
		// All five must be non-empty, e.g. "1", "2", "", "4", "5" sends nothing; the code is the
		// five texts joined in box order.
		if (!TextUtils.isEmpty(code1) && !TextUtils.isEmpty(code2) && !TextUtils.isEmpty(code3) && !TextUtils.isEmpty(code4) && !TextUtils.isEmpty(code5)) {
			String code = code1 + code2 + code3 + code4 + code5;
			verifyActivity.requestVerifySmsCode(phoneNumber, code, new VerifyResultCallback(this));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it does not keep ticking after the fragment is gone.
		resendTimer.cancel();
	}
}
