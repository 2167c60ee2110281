/*
 * A call-log header whose filter button opens a popup list of filter types and forwards the chosen
 * index to the host activity. setInfo must supply the activity first; without one, or while it is
 * finishing, clicks do nothing. A click collapses the host's app bar, then posts the popup so it
 * opens on a later pass. The chosen index is kept so the adapter can mark it the next time the
 * popup opens.
 */
package com.renrelix.numdetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelix.adapter.CalllogFilterAdapter;
import com.renrelix.log.AppLogger;
import com.rensaza.phone.util.DensityUtil;
import com.rensaza.phone.util.PrefsUtil;
import com.rensaza.callerid.R;

public class NumDetailCalllogFilter extends RelativeLayout implements View.OnClickListener {
    ViewGroup menuLayout;
    TextView calllogMenuView;
    TextView filterMenuView;
    /**
     * Index of the current filter, passed to the adapter to mark the selected row; it is 0 until a
     * filter is applied.
     */
    private int filterType = 0;
    Activity activity;

    public NumDetailCalllogFilter(Context context) {
        super(context);
    }

    public NumDetailCalllogFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The index is stored even when there is no usable activity. Only NumberDetailActivity and
     * NumSearchDetailActivity hosts receive it, each through its own method.
     */
    private void applyFilter(int filterType) {
        this.filterType = filterType;
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof NumberDetailActivity) {
                ((NumberDetailActivity) activity).setTagPosition(filterType);
            } else if (activity instanceof NumSearchDetailActivity) {
                ((NumSearchDetailActivity) activity).setCallLogFilter(filterType);
            }
        }
    }

    private void showFilterPopup(View anchor) {
        if (activity != null && !activity.isFinishing()) {
            View view = LayoutInflater.from(activity).inflate(R.layout.calllog_type_filter_popwindow, null);
            // The adapter gets a red-theme flag when the record switch is 1.
            boolean redTheme = PrefsUtil.getRecordSwitch() == 1;
            final PopupWindow popup = new PopupWindow(view,
                    DensityUtil.dpToPx(150.0F), WindowManager.LayoutParams.WRAP_CONTENT, true);

            popup.setBackgroundDrawable(new BitmapDrawable());
            ListView listView = view.findViewById(R.id.listview);
            final String[] stringArray = getResources().getStringArray(R.array.calllog_fiter_type_array);
            listView.setAdapter(new CalllogFilterAdapter(stringArray, redTheme, false, filterType));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popup.dismiss();
                    applyFilter(position);
                    // Positions 0 to 4 copy the matching label from the array onto the button. Any
                    // other position still applies the filter but leaves the label as it was.
                    switch (position) {
                        case 0:
                            filterMenuView.setText(stringArray[0]);
                            break;
                        case 1:
                            filterMenuView.setText(stringArray[1]);
                            break;
                        case 2:
                            filterMenuView.setText(stringArray[2]);
                            break;
                        case 3:
                            filterMenuView.setText(stringArray[3]);
                            break;
                        case 4:
                            filterMenuView.setText(stringArray[4]);
                            break;
                    }
                }
            });
            popup.setOutsideTouchable(true);
            popup.setTouchable(true);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_OUTSIDE touches are consumed here; all other touches pass on to the
                    // popup.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // Opens 150dp wide at the anchor's screen x, 13dp above the anchor's top edge.
            popup.showAtLocation(anchor, Gravity.TOP, location[0], location[1] - DensityUtil.dpToPx(13.0F));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        menuLayout = findViewById(R.id.menu_layout);
        calllogMenuView = findViewById(R.id.calllog_menu_tv);
        filterMenuView = findViewById(R.id.filter_menu_img);
        filterMenuView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.filter_menu_img) {
            AppLogger.d("muqi", "onclick filter_menu_img");
            if (activity != null && !activity.isFinishing()) {
                if (activity instanceof NumberDetailActivity) {
                    ((NumberDetailActivity) activity).collapseAppBar();
                } else if (activity instanceof NumSearchDetailActivity) {
                    ((NumSearchDetailActivity) activity).collapseAppBar();
                }
                try {
                    // The popup is posted so it opens after the collapse request. If getHandler()
                    // is null the post throws, and the catch opens the popup at once.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showFilterPopup(filterMenuView);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    showFilterPopup(filterMenuView);
                }
            }
        }
    }

    public void setInfo(Activity activity) {
        this.activity = activity;
    }

    /**
     * Selects filter index 6 with the recorded label. This must come after attach, since
     * filterMenuView is looked up there.
     */
    public void setFromRecorder() {
        filterMenuView.setText(R.string.global_recorded);
        applyFilter(6);
    }
}
