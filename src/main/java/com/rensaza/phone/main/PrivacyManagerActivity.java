/*
 * Shows the private-contact screen: a toolbar with a back button, a vertical list, an add button
 * and an empty-state text that carries an inline icon. onCreate sets the layout and status bar
 * style and then wires the views; nothing here fills the list, and the empty text starts hidden.
 */
package com.rensaza.phone.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.base.BaseCompatActivity;
import com.rensaza.phone.util.StatusBarUtil;
import com.rensaza.phone.widget.IconSpan;

public class PrivacyManagerActivity extends BaseCompatActivity {
    private Toolbar toolbar;

    private RecyclerView recyclerView;
    private FloatingActionButton addButton;
    private TextView emptyView;

    /**
     * Must run after setContentView, since every lookup reads the inflated layout.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.mToolbar);
        toolbar.setTitle(R.string.private_contact);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back_btn);
        toolbar.setNavigationOnClickListener(new PrivacyBackClickListener(this));
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Tells RecyclerView that changes to its items never change its own size, so it can skip
        // some layout passes.
        recyclerView.setHasFixedSize(true);
        addButton = (FloatingActionButton) findViewById(R.id.mFb);
        addButton.setOnClickListener(new AddContactClickListener(this));
        emptyView = (TextView) findViewById(R.id.mEmptyTv);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.block_add_small_icon);
        IconSpan span = new IconSpan(this, bitmap);
        SpannableString spannableString = new SpannableString(getString(R.string.main_null_b));
        // The icon span covers the last two characters of the first string, so the icon is drawn
        // in their place; for a 10-character string it spans indexes 8 to 10. EXCLUSIVE_EXCLUSIVE
        // keeps the span from growing onto text inserted at its edges.
        spannableString.setSpan(span, spannableString.length() - 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyView.setText(spannableString);
        // The second string is added after two spaces, outside the span.
        emptyView.append("  " + getString(R.string.main_null_a));
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_manager);
        StatusBarUtil.applyStatusBarStyle(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
