/*
 * Asks whether the number passed as Intent.EXTRA_PHONE_NUMBER is spam, in a panel pinned to the
 * bottom of the screen. The activity holds the application's slot 4 while alive. The spam button
 * saves tag type 14 both through a background NumberTag task and locally, then closes. The
 * not-spam button opens AddTagDetailActivity for the same number and closes this one so the user
 * can pick a different tag.
 */
package com.rensaza.phone.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.base.BaseActivity;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.request.NumberTag;
import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.DensityUtil;
import com.rensaza.phone.util.PhoneNumberUtil2;
import com.rensaza.phone.util.ScreenUtil;
import com.rensaza.phone.util.TagResourceManager;

public class AddTagForNumberActivity extends BaseActivity implements View.OnClickListener{
	public static final String TAG = AddTagForNumberActivity.class.getSimpleName();
	private String phoneNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.trackEvent("stranger_flag", "sus_spam", "view");
		MainApplication.getInstance().setActivitySlot4(this);
		getWindow().setDimAmount(0.6f);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Width is the screen width less 10 dp in pixels; on a 1080-pixel screen where 10 dp is 30
		// px, the panel is 1050 px wide.
		wl.width = ScreenUtil.getScreenWidth() - DensityUtil.dpToPx(this, 10.0F);
		getWindow().setAttributes(wl);
		setContentView(R.layout.add_tag_for_number);
		
		ActivityHelper.initActivity();
		ActivityHelper.setupWindow();
		initViews(getIntent());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		MainApplication.getInstance().setActivitySlot4(null);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	/**
	 * Same save as in AddTagDetailActivity but sets no result; nothing is saved when the number is
	 * empty.
	 */
	private void saveTag(int tagNameRes, int tagType) {
		if (!TextUtils.isEmpty(phoneNumber)) {
			String tagName = getResources().getString(tagNameRes);
			NumberTag numberTag = new NumberTag(tagName, tagType, phoneNumber);
			BackgroundExecutor.getInstance().execute(numberTag);
			BlockListManager.getInstance().saveNumberTag(PhoneNumberUtil2.normalizeNumber(phoneNumber), phoneNumber, tagName, tagType, true);
		}
	}
	
	private void initViews(Intent intent) {
		phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		((TextView) findViewById(R.id.number)).setText(phoneNumber);
		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.btn_doSpam).setOnClickListener(this);
		findViewById(R.id.btn_doNotSpam).setOnClickListener(this);
	}

	/**
	 * Saves tag type 14 with its name from TagResourceManager; saveTag reads the phoneNumber
	 * field.
	 */
	private void saveSpamTag(String phoneNumber) {
		saveTag(TagResourceManager.getInstance().getTagNameRes(14), 14);
	}
	
	/**
	 * Only the number is passed, so AddTagDetailActivity gets a null category name for its
	 * analytics.
	 */
	private void openTagDetail() {
		Intent intent = new Intent(this, AddTagDetailActivity.class);
		intent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close) {
			finish();
		}
		else if (v.getId() == R.id.btn_doSpam) {
			Analytics.trackEvent("stranger_flag", "sus_spam", "spam");
			saveSpamTag(phoneNumber);
			finish();
		} else {
			Analytics.trackEvent("stranger_flag", "sus_spam", "not_spam");
			openTagDetail();
		}
	}
}
