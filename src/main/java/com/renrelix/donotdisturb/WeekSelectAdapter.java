/*
 * Draws the day-of-week choice from a selection set that DoNotDisturbActivity owns. The adapter
 * reads that set to check the boxes and changes it on taps. It treats weekItems[0] as the all
 * entry and keeps it in step with the single days.
 */
package com.renrelix.donotdisturb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rensaza.callerid.R;

/**
 * The days of the week select dialog. A row is checked when its day is in the activity's
 * selectedWeekItems; a tap toggles it, and "all" checks or clears every day at once.
 */
public class WeekSelectAdapter extends BaseAdapter {
    private final DoNotDisturbActivity activity;

    public WeekSelectAdapter(DoNotDisturbActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return DoNotDisturbActivity.weekItems.length;
    }

    @Override
    public Object getItem(int position) {
        return DoNotDisturbActivity.weekItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.week_select_item, parent, false);
        }
        final WeekItem item = DoNotDisturbActivity.weekItems[position];
        ((TextView) convertView.findViewById(R.id.week_name)).setText(item.nameRes);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.week_checkbox);
        // contains uses WeekItem's default identity equality, so the set must hold the very
        // instances from weekItems.
        checkBox.setChecked(activity.selectedWeekItems.contains(item));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(item);
            }
        });
        return convertView;
    }

    final void toggle(WeekItem item) {
        boolean selected = activity.selectedWeekItems.contains(item);
        // Tapping all clears the set, then fills it with every entry only if all was not checked
        // before, so it works as check-all or clear-all.
        if (item.day == -1) {
            activity.selectedWeekItems.clear();
            if (!selected) {
                for (WeekItem each : DoNotDisturbActivity.weekItems) {
                    activity.selectedWeekItems.add(each);
                }
            }
        } else if (selected) {
            activity.selectedWeekItems.remove(item);
            // Unchecking any single day also unchecks the all entry, since not every day is chosen
            // any more.
            activity.selectedWeekItems.remove(DoNotDisturbActivity.weekItems[0]);
        } else {
            activity.selectedWeekItems.add(item);
            // The set reaching length minus one means every single day is in it without all. With
            // all plus seven days the length is 8, so checking the seventh day makes the size 7,
            // and all is added too.
            if (activity.selectedWeekItems.size() == DoNotDisturbActivity.weekItems.length - 1) {
                activity.selectedWeekItems.add(DoNotDisturbActivity.weekItems[0]);
            }
        }
        // Redraws every row, since one tap on all can change every checkbox.
        notifyDataSetChanged();
    }
}
