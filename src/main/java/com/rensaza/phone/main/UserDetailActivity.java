/*
 * Shows the signed-in user read from AppSettings and lets them sign out. onCreate fills the head
 * view, the name and the number once. A tap on the sign-out button clears the stored number, drops
 * the cached head picture through AccountManager and returns RESULT_OK to the screen that started
 * this one.
 */
package com.rensaza.phone.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.base.BaseCompatActivity;
import com.rensaza.phone.model.AccountManager;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.widget.HeadIconView;

/**
 * The signed-in user: head picture, name and verified number, and signing out, which forgets the
 * verified number so the home screen shows the logged-out header again.
 */
public class UserDetailActivity extends BaseCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        setTitle(R.string.user_detail_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        HeadIconView head = (HeadIconView) findViewById(R.id.user_detail_head);
        // AccountManager returns at once on an empty url, so a user without a picture keeps the
        // layout's placeholder.
        AccountManager.loadHeadIcon(head, AppSettings.getUserHeadUrl());
        String firstName = AppSettings.getUserFirstName();
        String lastName = AppSettings.getUserLastName();
        StringBuilder name = new StringBuilder();
        if (!TextUtils.isEmpty(firstName)) {
            name.append(firstName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            // The space goes in only when a first name came before it: first name F and last name
            // L give "F L", only L gives "L", and both empty leave the name blank.
            name.append(name.length() > 0 ? " " : "").append(lastName);
        }
        ((TextView) findViewById(R.id.user_detail_name)).setText(name);
        ((TextView) findViewById(R.id.user_detail_number)).setText(AppSettings.getUserNumber());
        // onClick does not check which view was tapped, so this must stay the only view given this
        // listener.
        findViewById(R.id.user_detail_sign_out).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AppSettings.setPhoneNumber(null);
        // Removes the cached bitmap of the last url loaded, so a later sign-in loads its own
        // picture instead of the old one.
        AccountManager.release();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
