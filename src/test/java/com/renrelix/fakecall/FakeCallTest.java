package com.renrelix.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelix.fakecall.alarm.AlarmScheduler;
import com.renrelix.fakecall.bean.FakeCallBean;
import com.renrelix.fakecall.db.FakeCallDao;
import com.renrelix.fakecall.ui.FakeCallActivity;
import com.renrelix.fakecall.ui.SelectContactsActivity;
import com.rensaza.callerid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FakeCallTest {

    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        HostContacts.phones = new String[][]{{"Cleo", "+14155550133"}};
        Robolectric.setupContentProvider(HostContacts.class, ContactsContract.AUTHORITY);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the menu through the row, lays its list out and taps its row at position. */
    private static void choose(FakeCallActivity activity, int row, int position) {
        activity.findViewById(row).performClick();
        idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.menu_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(position).performClick();
        idle();
    }

    @Test
    public void chosenCallerRingsWhenTheAlarmFiresAndCancellingRemovesTheAlarm() {
        FakeCallActivity activity = Robolectric.buildActivity(FakeCallActivity.class).setup().get();
        choose(activity, R.id.time_linear, 0);
        assertEquals("In 3 seconds", ((TextView) activity.findViewById(R.id.time_tv)).getText().toString());

        // The contact row opens the contact list, where Cleo is checked and confirmed.
        choose(activity, R.id.caller_linear, 1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        SelectContactsActivity select = Robolectric.buildActivity(SelectContactsActivity.class, pick).setup().get();
        ListView contacts = (ListView) select.findViewById(R.id.select_list);
        contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
        select.findViewById(R.id.btn_confirm).performClick();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("Cleo", ((TextView) activity.findViewById(R.id.caller_tv)).getText().toString());

        activity.findViewById(R.id.make_call_tv).performClick();
        assertTrue(activity.isFinishing());
        FakeCallBean stored = FakeCallDao.getFakeCall(app);
        assertEquals("Cleo", stored.title);
        assertEquals("+14155550133", stored.number);
        assertEquals(3000, stored.realTime);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(stored.triggerAtMillis, scheduled.get(0).triggerAtTime);

        // The alarm fires: the task is done and the incoming call screen shows Cleo.
        alarms.fireAlarm(scheduled.get(0));
        idle();
        Intent incoming = shadowOf(app).getNextStartedActivity();
        assertEquals(FakeCallActivity.class.getName(), incoming.getComponent().getClassName());
        FakeCallActivity ringing = Robolectric.buildActivity(FakeCallActivity.class, incoming).setup().get();
        assertEquals("Cleo", ((TextView) ringing.findViewById(R.id.incoming_title_tv)).getText().toString());
        assertTrue(FakeCallDao.getFakeCall(app).isFinished);
        ringing.findViewById(R.id.incoming_decline_btn).performClick();
        assertTrue(ringing.isFinishing());

        // Made again, the task has one alarm; cancelling it leaves none.
        FakeCallActivity again = Robolectric.buildActivity(FakeCallActivity.class).setup().get();
        assertEquals("Cleo", ((TextView) again.findViewById(R.id.caller_tv)).getText().toString());
        again.findViewById(R.id.make_call_tv).performClick();
        FakeCallBean edited = FakeCallDao.getFakeCall(app);
        assertEquals(stored.createTime, edited.createTime);
        assertEquals(1, alarms.getScheduledAlarms().size());
        AlarmScheduler.cancel(app, edited);
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertNotNull(edited.displayTime);
    }
}
