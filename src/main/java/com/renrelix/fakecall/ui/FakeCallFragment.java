/*
 * Lets the user set up a fake incoming call by holding one FakeCallBean with a delay and a caller,
 * and keeping the time label, caller label and head icon in step with it. initViews loads the
 * stored bean from FakeCallDao, or falls back to a 10-second delay and a random caller. The click
 * listeners receive this fragment; updateTime and updateCallerInfo then change the bean in place,
 * and getBean exposes it. showBean either swaps in another bean or copies one into the current
 * bean, and records whether that was a restore until the next onPause clears the flag.
 */
package com.renrelix.fakecall.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrelix.bean.phone.PhoneNumberInfo;
import com.renrelix.db.DbManager;
import com.renrelix.fakecall.bean.CallerInfo;
import com.renrelix.fakecall.bean.FakeCallBean;
import com.renrelix.fakecall.bean.TimeOption;
import com.renrelix.fakecall.db.FakeCallDao;
import com.renrelix.fakecall.helper.FakeCallHelper;
import com.renrelix.fakecall.incall.base.BaseInCallFragment;
import com.renrelix.log.AppLogger;
import com.rensaza.phone.widget.HeadIconView;
import com.rensaza.callerid.R;

public class FakeCallFragment extends BaseInCallFragment<FakeCallActivity> {

    private View timeLayout;
    private TextView timeText;

    private View callerLayout;
    private TextView callerText;

    private HeadIconView headIcon;

    FakeCallBean bean = new FakeCallBean();
    boolean restored;

    public FakeCallFragment() {
    }

    /**
     * Sets both fields together, because the time menu picks its checked option by comparing
     * realTime with each option, so 10000 ms lines up with the 10-second entry.
     */
    private void setDefaultTime() {
        bean.displayTime = context.getString(R.string.time_10s);
        bean.realTime = 10000;
        timeText.setText(bean.displayTime);
    }

    /**
     * Even in random mode a concrete title and number are loaded now, so the bean always carries
     * something to show as the caller.
     */
    private void setDefaultCaller() {
        bean.callerType = 1;//默认是随机来电
        callerText.setText(R.string.random_text);
        headIcon.setVisibility(View.GONE);
        loadCallerInfo();
    }

    // Without a contact, fall back to the hidden-number title and a US number
    final void loadCallerInfo() {
        // contact[0] is read as the title and contact[1] as the number.
        String[] contact = FakeCallHelper.getRandomContact(context);
        // A found contact overwrites both fields.
        if (contact != null) {
            bean.number = contact[1];
            bean.title = contact[0];
        } else {
            bean.title = context.getString(R.string.setting_hide_number_title);
            // If the US lookup returns null, bean.number keeps whatever value it held before.
            PhoneNumberInfo info = DbManager.getInstance().queryByCountry("US");
            if (info != null) {
                bean.number = info.number;
            }
        }
    }

    /**
     * The default drawable is set first, so it stays visible while Glide loads a type 3 URL and
     * when a type 2 contact has no photo; any other type hides the icon.
     */
    private void refreshHeadIcon() {
        headIcon.setVisibility(View.VISIBLE);
        headIcon.setCommonImageResource(R.drawable.ic_fake_call_head);
        if (bean.callerType == 3) {
            Glide.with(fragment)
                    .load(bean.headerUrl)
                    .dontAnimate()
                    .into(headIcon);
        } else if (bean.callerType == 2) {
            Bitmap bitmap = FakeCallHelper.getContactPhoto(bean.number);
            if (bitmap != null) {
                headIcon.setImageBitmap(bitmap);
            }
        } else {
            headIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fake_call_fragment;
    }

    @Override
    public void initViews(View view) {
        timeLayout = findView(view, R.id.time_linear);
        timeText = (TextView) findView(view, R.id.time_tv);
        timeLayout.setOnClickListener(new TimeClickListener(this));

        callerLayout = findView(view, R.id.caller_linear);
        callerText = (TextView) findView(view, R.id.caller_tv);
        callerLayout.setOnClickListener(new CallerClickListener(this));

        headIcon = (HeadIconView) findView(view, R.id.fakecall_head_iv);

        // A null result means nothing has been stored yet, so both defaults are applied.
        FakeCallBean b = FakeCallDao.getFakeCall(context);
        if (b == null) {
            setDefaultTime();
            setDefaultCaller();
        } else {
            // False makes the stored bean become the field itself instead of being copied.
            showBean(b, false);
        }

        TextView makeCallTv = (TextView) findView(view, R.id.make_call_tv);
        makeCallTv.setOnClickListener(new MakeCallClickListener(this));
    }

    /**
     * When isRestored is false the passed object replaces the field, so later edits change b
     * itself; when true, b is copied into the existing bean through copyFrom, so anyone already
     * holding getBean's object sees the new values.
     */
    public void showBean(FakeCallBean b, boolean isRestored) {
        this.restored = isRestored;
        if (!isRestored) {
            this.bean = b;
        } else {
            bean.copyFrom(b);
        }
        timeText.setText(bean.displayTime);
        // Type 1 always shows the random label; for other types a null title leaves the previous
        // label text in place.
        if (bean.callerType == 1) {
            callerText.setText(R.string.random_text);
        } else if (bean.title != null) {
            callerText.setText(bean.title);
        }
        refreshHeadIcon();
    }

    public void updateCallerInfo(CallerInfo info) {
        if (info == null) return;
        try {
            // Choosing type 1 again loads a fresh random contact each time.
            if (info.type == 1) {
                callerText.setText(R.string.random_text);
                bean.callerType = info.type;
                loadCallerInfo();
                headIcon.setVisibility(View.GONE);
            } else {
                bean.callerType = info.type;
                bean.title = info.title;
                bean.number = info.number;
                bean.headerUrl = info.headerUrl;

                if (info.title != null) {
                    callerText.setText(info.title);
                }
                refreshHeadIcon();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateTime(TimeOption timeBean) {
        AppLogger.log("xx", "updateFakeCallTime TimeBean " + timeBean);
        // A null option is ignored; a null displayTime leaves the label alone but still copies
        // null into the bean.
        if (timeBean == null) return;
        try {
            if (timeBean.displayTime != null) {
                timeText.setText(timeBean.displayTime);
            }
            bean.realTime = timeBean.realTime;
            bean.displayTime = timeBean.displayTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FakeCallBean getBean() {
        return bean;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The restored flag lasts only until the fragment pauses.
        this.restored = false;
    }
}
