package com.renrelix.fakecall.widget;

import com.renrelix.fakecall.bean.CallerInfo;
import com.renrelix.fakecall.bean.FakeCallBean;
import com.renrelix.fakecall.bean.TimeOption;

/**
 * The screen behind the fake call menu: it holds the task being edited and takes the choices.
 */
public interface FakeCallMenuCallback {
    FakeCallBean getFakeCallBean();

    /**
     * Called on a tap on a menu row, with that row's delay.
     */
    void onTimeSelected(TimeOption option);

    void onCallerSelected(CallerInfo info);
}
