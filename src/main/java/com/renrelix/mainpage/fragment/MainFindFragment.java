/*
 * Shows the Find tab as a RecyclerView of feature entries and maps each entry's action type to the
 * screen it opens. buildItems refills the item list from preferences and feature flags. initViews
 * binds that list to a FindAdapter, and onResume passes the list view and a click listener to the
 * ad task executor.
 */
package com.renrelix.mainpage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrelix.donotdisturb.DoNotDisturbActivity;
import com.renrelix.fakecall.ui.FakeCallActivity;
import com.renrelix.log.AppLogger;
import com.renrelix.main.BlockNumberActivity;
import com.renrelix.main.YPageCategoryActivity;
import com.renrelix.mainpage.util.BaseMainFragment;
import com.renrelix.privacycall.ui.activity.PrivacyCallPageActivity;
import com.renrelix.record.RecordManagerActivity;
import com.renrelix.util.AdTaskExecutor;
import com.renrelix.util.Analytics;
import com.renrelix.util.FeatureUtil;
import com.renrelix.util.PrefsUtil;
import com.rensaza.callerid.R;

import java.util.ArrayList;

public class MainFindFragment extends BaseMainFragment {

    RecyclerView recyclerView;
    private ArrayList<MainItem> items = new ArrayList<>();

    /**
     * Action types here match those given to MainItem in buildItems: 5 recorder, 2 private call, 1
     * fake call, 14 do not disturb, 3 Y page. A type with no case does nothing.
     */
    private void handleItemClick(int actionType) {
        switch (actionType) {
            case 1:
                FakeCallActivity.start(context);
                break;
            case 2:
                PrivacyCallPageActivity.start();
                break;
            case 3:
                // The Y page and recorder screens are started from the hosting activity with
                // explicit intents, while the other entries use their activity's static start
                // helper.
                Intent yPageIntent = new Intent(activity, YPageCategoryActivity.class);
                activity.startActivity(yPageIntent);
                break;
            case 4:
                BlockNumberActivity.start(context);
                break;
            case 5:
                // The analytics event is logged before the recorder screen opens, once on each
                // click.
                Analytics.logEvent("recorder", "display", "recordingmanagement");
                Intent recorderIntent = new Intent(activity, RecordManagerActivity.class);
                activity.startActivity(recorderIntent);
                break;
            case 14:
                AppLogger.warn("lumo", "onclick do not disturb");
                DoNotDisturbActivity.start(context);
                break;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_find_fragment;
    }

    @Override
    public void initViews(View v, final Bundle savedInstanceState) {
        recyclerView = (RecyclerView) v.findViewById(R.id.find_recylerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives the same items list that buildItems clears and refills, rather than
        // a snapshot taken here.
        recyclerView.setAdapter(new FindAdapter(this, context, R.layout.find_fragment_item, items));
    }

    /**
     * Clears and refills the list, so repeated calls do not stack entries. Entry order is recorder
     * (only when recorder mode is 1), private call, fake call, do not disturb, and Y page (only
     * when enabled). For example, with recorder mode 0 and Y page disabled, three items remain.
     */
    public void buildItems() {
        super.loadData();
        items.clear();
        if (PrefsUtil.getRecorderMode() == 1) {
            items.add(new MainItem(R.string.setting_recorder_title, R.drawable.ic_recording_normal, 5, R.string.call_record_describe));
        }
        // The private call entry's title resource comes from preferences, so the label can differ
        // between installs.
        items.add(new MainItem(PrefsUtil.getPrivateCallTitleRes(), R.drawable.ic_private_telephone_normal, 2, R.string.private_call_describe));
        items.add(new MainItem(R.string.fake_call_title, R.drawable.ic_fakephone_normal, 1, R.string.fake_call_describe));

        items.add(new MainItem(R.string.find_fragment_donot_disturb, R.drawable.ic_main_donotdisturb, 14, R.string.find_fragment_donot_disturb_hint));

        if (FeatureUtil.isYPageEnabled()) {
            items.add(new MainItem(R.string.ypage_title, R.drawable.ic_lifeassistant_nomral, 3, R.string.life_assistant_describe));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on every resume with the recycler view and a FindClickListener bound to this
        // fragment.
        AdTaskExecutor.getInstance().execute(recyclerView, new FindClickListener(this));
    }
}
