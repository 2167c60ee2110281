/*
 * Shows the policy text in the agreement layout, under a back label reading "Privacy Policy" whose
 * click goes to PolicyBackClickListener, and reports the page opening to ActivityHelper.
 */
package com.rensaza.phone.main;

import android.os.Bundle;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.base.BaseActivity;
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.util.StatusBarUtil;

public class ProgramActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        StatusBarUtil.applyStatusBarStyle(this);
        ActivityHelper.onPageOpened();
        ((TextView) findViewById(R.id.mTv)).setText(R.string.policy);
        TextView mBack = (TextView) findViewById(R.id.mBack);
        mBack.setText("Privacy Policy");
        mBack.setOnClickListener(new PolicyBackClickListener(this));
    }
}
