/*
 * Serves as a bottom menu with a title and one RecyclerView that shows either the delay options
 * (mode 1) or the caller choices (mode 2). Both lists are built in onFinishInflate. Before
 * binding, showMode marks the entry that matches the callback's current FakeCallBean. setCallBack
 * must be called before showMode, which throws otherwise. The caller list always starts with fixed
 * type 1 and type 2 entries, followed by callers stored in FakeCallDao. requestHotContacts posts a
 * HotContactsRequest on DuBus with a callback bound to this view.
 */
package com.renrelix.fakecall.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelix.fakecall.bean.CallerInfo;
import com.renrelix.fakecall.bean.FakeCallBean;
import com.renrelix.fakecall.bean.TimeOption;
import com.renrelix.fakecall.db.FakeCallDao;
import com.renrelix.log.AppLogger;
import com.rensaza.phone.main.MainApplication;
import com.renrelix.network.DuBus;
import com.renrelix.request.HotContactsRequest;
import com.rensaza.callerid.R;

import java.util.ArrayList;

public class FakeCallMenuLinearLayout extends LinearLayout implements FakeCallMenu {

    Context context;
    Activity activity;
    FakeCallMenuCallback callBack;

    private TextView titleText;
    private RecyclerView recyclerView;

    private TimeAdapter timeAdapter;
    private ArrayList<TimeOption> timeOptions = new ArrayList<>();

    private ArrayList<CallerInfo> contactInfos = new ArrayList();
    private ContactAdapter contactAdapter;

    public FakeCallMenuLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Uses the application context, not the view's own context, for strings and the layout
        // manager.
        context = MainApplication.getInstance();
        titleText = (TextView) findViewById(R.id.menu_title_tv);
        recyclerView = (RecyclerView) findViewById(R.id.menu_recyclerview);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        initTimeOptions();
        refreshContacts();
    }

    /**
     * Rebuilds the list in place so an existing ContactAdapter keeps its reference; it is notified
     * only once showMode has created it.
     */
    final void refreshContacts() {
        contactInfos.clear();
        contactInfos.add(new CallerInfo(1));
        contactInfos.add(new CallerInfo(2));
        ArrayList<CallerInfo> localInfos = FakeCallDao.getCallers(context);
        if (localInfos != null) {
            contactInfos.addAll(localInfos);
        }
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }

    private void initTimeOptions() {
        // Times are in milliseconds; for example 60000 * 5 = 300000 for five minutes and 60000 *
        // 60 = 3600000 for one hour.
        timeOptions.add(new TimeOption(context.getString(R.string.time_3s), 3000, true));
        timeOptions.add(new TimeOption(context.getString(R.string.time_10s), 10000, true));

        timeOptions.add(new TimeOption(context.getString(R.string.time_30s), 30000, false));
        timeOptions.add(new TimeOption(context.getString(R.string.time_1m), 60000, false));
        timeOptions.add(new TimeOption(context.getString(R.string.time_5m), 60000 * 5, false));
        timeOptions.add(new TimeOption(context.getString(R.string.time_15m), 60000 * 15, false));
        timeOptions.add(new TimeOption(context.getString(R.string.time_30m), 60000 * 30, false));
        timeOptions.add(new TimeOption(context.getString(R.string.time_1h), 60000 * 60, false));
    }

    /**
     * An option is checked only on an exact realTime match, so a bean holding any other value
     * leaves every option unchecked.
     */
    private void markSelectedTime() {
        FakeCallBean bean = callBack.getFakeCallBean();
        for (TimeOption timeOption : timeOptions) {
            if (timeOption.realTime == bean.realTime) {
                timeOption.selected = true;
            } else {
                timeOption.selected = false;
            }
        }
    }

    private void markSelectedContact() {
        // A null bean leaves all existing selected flags untouched.
        FakeCallBean selectedBean = callBack.getFakeCallBean(); //最新的选择的
        if (selectedBean != null) {
            for (CallerInfo bean : contactInfos) {
                if (bean.type == selectedBean.callerType) {
                    // Many type 3 callers can share the type, so the title picks out one; for
                    // example, with two type 3 entries titled "A" and "B" and a bean title of "B",
                    // only the second is checked.
                    if (bean.type == 3) {
                        if (bean.title != null && bean.title.equals(selectedBean.title)) {
                            bean.selected = true;
                        } else {
                            bean.selected = false;
                        }
                    } else {
                        // Types 1 and 2 each appear once, so a type match alone is enough.
                        bean.selected = true;
                    }
                } else {
                    bean.selected = false;
                }
            }
        }
    }


    @Override
    public void requestHotContacts() {
        AppLogger.log("FakeCallMenu", "requestHotContacts " + " start request ");
        DuBus.getInstance().post(new HotContactsRequest(new HotContactsCallback(this)));
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showMode(int mode) {
        if (this.callBack == null) {
            throw new IllegalArgumentException("CallBack is null");
        }
        // Any mode other than 1 or 2 changes nothing.
        if (mode == 1) {
            titleText.setText(R.string.incoming_time);
            markSelectedTime();
            // Adapters are created once and reused; because the options are re-marked in place
            // before setAdapter, the rebind shows the current selection.
            if (timeAdapter == null) {
                timeAdapter = new TimeAdapter(this, context, timeOptions);
            }
            recyclerView.setAdapter(timeAdapter);
        } else if (mode == 2) {
            titleText.setText(R.string.incoming_peopel);
            markSelectedContact();
            if (contactAdapter == null) {
                contactAdapter = new ContactAdapter(this, contactInfos);
            }
            recyclerView.setAdapter(contactAdapter);
        }
    }

    @Override
    public void setCallBack(FakeCallMenuCallback callBack) {
        this.callBack = callBack;
    }
}
