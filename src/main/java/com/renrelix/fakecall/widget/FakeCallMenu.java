package com.renrelix.fakecall.widget;

import android.app.Activity;

/**
 * The menu of the fake call screen: the delays (mode 1) or the callers (mode 2).
 */
public interface FakeCallMenu {
    void requestHotContacts();

    void setActivity(Activity activity);

    /**
     * Mode 1 shows the delays and mode 2 the callers.
     */
    void showMode(int mode);

    void setCallBack(FakeCallMenuCallback callBack);
}
