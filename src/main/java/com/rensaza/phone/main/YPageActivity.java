/*
 * Lists the yellow-page categories from a string array and opens the tapped one. The row position
 * is passed on as the category, so the order of R.array.ypage decides which numbers each row
 * opens.
 */
package com.rensaza.phone.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rensaza.callerid.R;
import com.rensaza.phone.base.BaseCompatActivity;
import com.rensaza.phone.util.Analytics;

/**
 * The yellow pages: the categories of common numbers (R.array.ypage). A category opens its
 * numbers in ReportInfoManagerActivity's yellow-page mode.
 */
public class YPageActivity extends BaseCompatActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ypage);
        setTitle(R.string.common_list_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ListView list = (ListView) findViewById(R.id.ypage_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.ypage)));
        list.setOnItemClickListener(this);
        // Sent once per creation, so a rotation that recreates the activity sends it again.
        Analytics.sendEvent("ypage", "display", "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ReportInfoManagerActivity.class);
        // The display value 2 opens the yellow-page mode. The category is the raw row position, so
        // the third row sends 2.
        intent.putExtra("display", 2);
        intent.putExtra("ypage_category", position);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes this activity instead of building a parent stack, which returns to whichever
        // screen started it.
        finish();
        return true;
    }
}
