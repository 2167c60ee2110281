/*
 * Custom allow-list screen for do-not-disturb, built on RecorderCustomListActivity. It supplies
 * the title, the empty-state text and icon, a DoNotDisturbListAdapter with a change callback bound
 * to this activity, and a loader that reads every entry through CustomListDao with the application
 * instance. onCreate adds an item menu listener after the base class setup.
 */
package com.renrelix.donotdisturb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrelix.donotdisturb.db.CustomListDao;
import com.rensaza.phone.main.MainApplication;
import com.renrelix.record.CustomListAdapter;
import com.renrelix.record.CustomListItem;
import com.renrelix.record.RecorderCustomListActivity;
import com.rensaza.callerid.R;

import java.util.List;

public class DoNotDisturbCustomlistActivity extends RecorderCustomListActivity {

    @Override
    public int getTitleRes() {
        return R.string.custom_list;
    }

    @Override
    public void setupEmptyText(TextView emptyTextView) {
        emptyTextView.setText(R.string.do_not_disturb_empty_tips);
    }

    @Override
    public void setupEmptyIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_add);
    }

    @Override
    public CustomListAdapter createAdapter() {
        return new DoNotDisturbListAdapter(this, null, new CustomListChangeCallback(this));
    }

    public static void start(Context from) {
        Intent intent = new Intent(from, DoNotDisturbCustomlistActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    @Override
    public List<CustomListItem> loadItems() {
        return CustomListDao.queryAll(
                MainApplication.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu listener is attached after super.onCreate, once the base screen is set up.
        CustomListItemMenuListener listener = new CustomListItemMenuListener(this);
        setOnItemMenuListener(listener);
    }
}
