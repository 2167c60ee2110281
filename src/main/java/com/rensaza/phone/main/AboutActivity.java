/*
 * Shows the about screen: the app version read from LogUtil.getVersionName, an underlined privacy
 * link whose clicks go to PrivacyClickListener, and a toolbar whose back icon uses
 * NavigationClickListener.
 */
package com.rensaza.phone.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.base.BaseActivity;
import com.rensaza.phone.util.LogUtil;
import com.rensaza.phone.util.StatusBarUtil;

public class AboutActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setTranslucent(this);
		setContentView(R.layout.activity_about);
		// Needs the about_linear view, so it must come after setContentView; the colour is
		// 0xff1f9cf6 with full alpha.
		StatusBarUtil.setStatusBarColor(this, 0xff1f9cf6, findViewById(R.id.about_linear));
		initViews();
	}
	
	private void initViews() {
		TextView versionText = (TextView) findViewById(R.id.about_version_tv);
		versionText.setText("Version " + LogUtil.getVersionName());
		TextView privacyText = (TextView) findViewById(R.id.about_privacy_tv);
		// setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
		// turned back on in the next step.
		privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		privacyText.getPaint().setAntiAlias(true);
		privacyText.setOnClickListener(new PrivacyClickListener(this));
		Toolbar mToolbar = (Toolbar) findViewById(R.id.about_toolbar);
		mToolbar.setTitle(R.string.about_title);
		mToolbar.setTitleTextColor(Color.WHITE);
		mToolbar.setNavigationIcon(R.drawable.back_btn);
		mToolbar.setNavigationOnClickListener(new NavigationClickListener(this));
	}
	
	/**
	 * Starts targetActivity with an explicit intent and leaves this activity open.
	 */
	final void openActivity(Class targetActivity) {
		Intent intent = new Intent(this, targetActivity);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through closeActivity and returns true so the default back handling does not
		// also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
