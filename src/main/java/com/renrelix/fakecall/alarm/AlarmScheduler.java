package com.renrelix.fakecall.alarm;

import android.content.Context;
import android.content.Intent;

import com.renrelix.fakecall.bean.FakeCallBean;

/**
 * Sets and cancels a fake call task's alarm: one per task, under its requestCode, carrying the
 * task to AlarmManagerHelper.AlarmBroadcastReceiver.
 */
public class AlarmScheduler {

    public static final String EXTRA_FAKE_CALL = "fake_call";

    public static void schedule(Context context, FakeCallBean bean) {
        AlarmManagerHelper helper = AlarmManagerHelper.create(context);
        Intent intent = alarmIntent(context, helper);
        intent.putExtra(EXTRA_FAKE_CALL, FakeCallBean.toBytes(bean));
        // requestCode keeps each task's alarm apart. A second schedule under the same code targets
        // the same alarm slot.
        helper.setAlarm(bean.triggerAtMillis, bean.requestCode, intent);
    }

    public static void cancel(Context context, FakeCallBean bean) {
        AlarmManagerHelper helper = AlarmManagerHelper.create(context);
        // No extra is added here. Intent matching ignores extras, so the same action and class are
        // enough to find the alarm set by schedule().
        helper.cancelAlarm(bean.requestCode, alarmIntent(context, helper));
    }

    /**
     * The helper's fake call action, addressed to the app's receiver so it is delivered.
     */
    private static Intent alarmIntent(Context context, AlarmManagerHelper helper) {
        Intent intent = new Intent(helper.getDefaultIntent());
        // schedule() and cancel() both build the intent here, so both address the same receiver.
        intent.setClass(context, AlarmManagerHelper.AlarmBroadcastReceiver.class);
        return intent;
    }
}
