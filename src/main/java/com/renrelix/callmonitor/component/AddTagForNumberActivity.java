/*
 * Shows a bottom-anchored, dialog-style screen for one phone number taken from the launching
 * intent, where the user can dismiss it, save a fixed tag for the number, or go on to the detailed
 * tag screen. onCreate sizes the window, inflates the layout and then reads the number into the
 * phoneNumber field, which saveTag and openAddTagDetail both read later. Every button path ends by
 * finishing this activity.
 */
package com.renrelix.callmonitor.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rensaza.phone.base.BaseActivity;
import com.renrelix.db.ContactDatabase;
import com.rensaza.phone.request.NumberTag;
import com.renrelix.callmonitor.helper.TagManager;
import com.renrelix.callmonitor.helper.CallFormatter;
import com.rensaza.phone.util.TagResourceManager;
import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.util.DensityUtil;
import com.renrelix.util.EventTracker;
import com.rensaza.phone.util.ScreenUtil;
import com.rensaza.phone.main.AddTagDetailActivity;
import com.rensaza.callerid.R;

public class AddTagForNumberActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = AddTagForNumberActivity.class
			.getSimpleName();

	/**
	 * Set once from Intent.EXTRA_PHONE_NUMBER in initViews; it is null when the extra is absent,
	 * and then saveTag stores nothing.
	 */
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// While the program's AddTagForNumberActivity is open this screen closes itself at once.
		if (MainApplication.getInstance().getActivitySlot4() != null
				&& MainApplication.getInstance().getActivitySlot4() instanceof com.rensaza.phone.main.AddTagForNumberActivity) {
			finish();
			return;
		}
		// The view event is recorded only when the screen actually stays open, after the early
		// return above.
		EventTracker.track("stranger_flag", "sus_spam", "view");
		getWindow().setDimAmount(0.6f);
		// Window attributes are changed before setContentView. The width leaves a 10dp margin: on
		// a 1080 px screen where 10dp converts to 30 px, the window is 1050 px wide.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = ScreenUtil.getScreenWidth()
				- DensityUtil.dpToPx(this, 10f);
		getWindow().setAttributes(params);
		setContentView(R.layout.a3);
		ActivityHelper.initActivity();
		ActivityHelper.setupWindow();
		initViews(getIntent());

	}

	private void initViews(Intent intent) {
		phoneNumber = intent
				.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		((TextView) findViewById(R.id.d7)).setText(phoneNumber);
		findViewById(R.id.d5).setOnClickListener(this);
		findViewById(R.id.df).setOnClickListener(this);
		findViewById(R.id.dg).setOnClickListener(this);
	}

	/**
	 * The same value 14 both picks the tag name resource and is stored as the tag type.
	 */
	private void markAsSpam(String phoneNumber) {
		int tagNameRes = TagResourceManager.getInstance()
				.getTagNameRes(14);
		saveTag(tagNameRes, 14);
	}

	/**
	 * tagNameRes is a string resource id, not a database id; it is resolved to text before saving. The
	 * tag goes to TagManager first, then to the database only when ContactDatabase has an
	 * instance.
	 */
	private void saveTag(int tagNameRes, int tagType) {
		if (!TextUtils.isEmpty(phoneNumber)) {
			String tagName = getResources().getString(tagNameRes);
			NumberTag tag = new NumberTag(tagName, tagType, phoneNumber);
			TagManager.getInstance().addTag(tag);
			ContactDatabase db = ContactDatabase.getInstance();
			if (db != null) {
				db.insertTagRecord(CallFormatter.normalizeNumber(phoneNumber),
						phoneNumber, tagName, tagType, true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// d5 only closes the screen, and df saves the tag and then closes. Any other clicked view
		// opens the detail screen, and dg is the only other view given this listener.
		if (v.getId() == R.id.d5) {
			finish();
		} else if (v.getId() == R.id.df) {
			EventTracker.track("stranger_flag", "sus_spam", "spam");
			markAsSpam(phoneNumber);
			finish();
		} else {
			EventTracker.track("stranger_flag", "sus_spam", "not_spam");
			openAddTagDetail();
		}
	}

	private void openAddTagDetail() {
		// The number is forwarded under the same extra key it arrived with, so the next screen
		// reads it the same way. This screen finishes right after starting it.
		Intent intent = new Intent(AddTagForNumberActivity.this,
				AddTagDetailActivity.class);
		intent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
