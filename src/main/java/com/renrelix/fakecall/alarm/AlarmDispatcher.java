/*
 * Maps an alarm's intent to a handler by its action. The fake call action gets a handler that
 * marks the task carried in the intent finished and opens the incoming call screen; anything else
 * is only logged.
 */
package com.renrelix.fakecall.alarm;

import android.content.Context;
import android.content.Intent;

import com.renrelix.fakecall.bean.FakeCallBean;
import com.renrelix.fakecall.db.FakeCallDao;
import com.renrelix.fakecall.ui.FakeCallActivity;
import com.renrelix.log.AppLogger;

/**
 * Picks the handler of an alarm by its action.
 */
public class AlarmDispatcher {

    public interface Handler {
        void handle(Context context, Intent intent);
    }

    public static Handler getHandler(Intent intent) {
        // A null intent or any other action falls through, so the result is never null; a new
        // handler is made on each call.
        if (intent != null && "com.renrelix.alarm.fakecall".equals(intent.getAction())) {
            return new FakeCallHandler();
        }
        return new UnknownAlarmHandler();
    }

    /**
     * The fake call is due: the task is marked finished and the incoming call screen shows its
     * caller.
     */
    static class FakeCallHandler implements Handler {
        @Override
        public void handle(Context context, Intent intent) {
            // With no task bytes in the intent, nothing is stored or shown.
            byte[] bytes = intent.getByteArrayExtra(AlarmScheduler.EXTRA_FAKE_CALL);
            if (bytes == null) {
                return;
            }
            FakeCallBean bean = (FakeCallBean) FakeCallBean.fromBytes(bytes);
            bean.isFinished = true;
            // update matches the row by createTime, so the stored task is marked finished before
            // the call screen opens.
            FakeCallDao.update(context, bean);
            FakeCallActivity.startIncomingCall(context, bean);
        }
    }

    static class UnknownAlarmHandler implements Handler {
        @Override
        public void handle(Context context, Intent intent) {
            AppLogger.log("AlarmDispatcher", "no handler for " + intent);
        }
    }
}
