/*
 * Shows the agreement screen under a translucent status bar tinted 0xff1f9cf6, with a back text
 * view whose fixed label and clicks go to BackButtonClickListener.
 */
package com.rensaza.phone.main;

import android.os.Bundle;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.base.BaseActivity;
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.util.StatusBarUtil;

public class AgreementActivity extends BaseActivity {
	private TextView agreementText;
	private TextView backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setTranslucent(this);
		setContentView(R.layout.activity_agreement);
		// Needs rootLayout, so it runs after setContentView.
		StatusBarUtil.setStatusBarColor(this, 0xff1f9cf6, findViewById(R.id.rootLayout));
		ActivityHelper.initActivity();
		agreementText = (TextView) findViewById(R.id.mTv);
		backButton = (TextView) findViewById(R.id.mBack);
		backButton.setText("User Exprience Program");
		backButton.setOnClickListener(new BackButtonClickListener(this));
	}

}
