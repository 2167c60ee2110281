/*
 * Shows a bottom-anchored panel for the number passed as Intent.EXTRA_PHONE_NUMBER, with its
 * location and carrier, and offers to add it to contacts. The activity holds the application's
 * slot 3 while it lives and clears it in onDestroy. Close and the area outside the panel just
 * finish; the add action logs an analytics event, calls CallActions.addContact and then finishes.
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
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.CallActions;
import com.rensaza.phone.util.PhoneNumberUtil2;
import com.rensaza.phone.util.ScreenUtil;

public class Add2ContactsActivity extends BaseActivity implements View.OnClickListener{
	private String phoneNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().setActivitySlot3(this);
		// Dims what is behind to 0.6, then pins the window to the bottom at full screen width with
		// height wrapping its content; the changed attributes only apply once passed back through
		// setAttributes.
		getWindow().setDimAmount(0.6f);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.width = ScreenUtil.getScreenWidth();
		getWindow().setAttributes(wl);
		setContentView(R.layout.add_contacts);
		
		showContactInfo(getIntent());
		ActivityHelper.initActivity();
	}


	@Override
	protected void onDestroy() {
		// Logged on every close, including after the contact was added.
		Analytics.trackEvent("stranger_flag", "addcontacts", "close");
		// Clears the slot so the application does not keep a reference to this destroyed activity.
		MainApplication.getInstance().setActivitySlot3(null);
		super.onDestroy();
	}



	private void showContactInfo(Intent intent) {
		phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		((TextView) findViewById(R.id.number)).setText(phoneNumber);
		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.add_contact_action).setOnClickListener(this);
		findViewById(R.id.finish_area).setOnClickListener(this);
		
		TextView carriorText = (TextView) findViewById(R.id.carrier_name);
		String location = PhoneNumberUtil2.getLocation(phoneNumber);
		String carrierName = PhoneNumberUtil2.getCarrierName(phoneNumber);
		// The carrier line is hidden when no carrier name comes back, while the location is always
		// set.
		if (TextUtils.isEmpty(carrierName)) {
			carriorText.setVisibility(View.GONE);
		} else {
			carriorText.setText(carrierName);
		}
		((TextView) findViewById(R.id.location)).setText(location);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close) {
			finish();
		} else if (v.getId() == R.id.add_contact_action) {
			Analytics.trackEvent("stranger_flag", "addcontacts", "click");
			CallActions.addContact(phoneNumber);
			finish();
		}  else if (v.getId() == R.id.finish_area) {
			finish();
		}
	}
	
	
}
