package com.renrelix.fakecall.ui;

import android.view.View;
import android.widget.Toast;

import com.renrelix.fakecall.bean.FakeCallBean;
import com.rensaza.callerid.R;

/**
 * Saves the chosen caller and delay and sets the alarm: a task shown from the database is
 * edited, a new one is added. The screen closes so the call can come.
 */
class MakeCallClickListener implements View.OnClickListener {
    private final FakeCallFragment fragment;

    MakeCallClickListener(FakeCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FakeCallBean bean = fragment.getBean();
        // A nonzero createTime marks a task already in the database, so it is edited rather than
        // added again.
        bean.startMakeCall(fragment.context, bean.createTime != 0);
        Toast.makeText(fragment.context, fragment.context.getString(R.string.fake_call_set, bean.displayTime),
                Toast.LENGTH_SHORT).show();
        // Closing the screen leaves the alarm set, and the call comes later.
        fragment.activity.finish();
    }
}
