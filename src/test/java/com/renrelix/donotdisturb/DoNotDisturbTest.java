/*
 * Robolectric tests for the do-not-disturb screens and their effect on incoming calls, each on a
 * fresh CallTestSupport that is stopped afterwards. Settings are made through the UI (switches,
 * popup, time pickers, day list, custom-list dialog), then calls.phoneState simulates ringing and
 * idle. Outcomes are judged by CallStatusHolder's state, the block log count, the caller overlay,
 * the notification and the ringer mode. Settings persist between activity instances, which the
 * first test relies on when it reopens the screen.
 */
package com.renrelix.donotdisturb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrelix.callmonitor.notification.DoNotDisturbNotification;
import com.rensaza.callerid.R;
import com.rensaza.phone.dao.BlockLogDao;
import com.rensaza.phone.database.DaoSessionHolder;
import com.rensaza.phone.reveiver.CallTestSupport;
import com.rensaza.phone.util.CallStatusHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DoNotDisturbTest {

    private CallTestSupport calls;

    @Before
    public void setUp() throws Exception {
        calls = new CallTestSupport();
    }

    @After
    public void tearDown() {
        calls.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Moves the current date to the given weekday of the same week at hour:00; seconds and
     * milliseconds keep their current values.
     */
    private static Calendar at(int dayOfWeek, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        return calendar;
    }

    /**
     * Opens the time picker for a row, sets and confirms the time, then idles the main looper so
     * the activity has handled the choice before the caller reads anything back.
     */
    private static void pickTime(DoNotDisturbActivity activity, int row, int hour, int minute) {
        activity.findViewById(row).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The schedule runs from hours after the current hour (negative: before) to hours after it. */
    private static void pickWindow(DoNotDisturbActivity activity, int fromHours, int toHours) {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // Adding 24 before the modulo keeps negative offsets in range: at 00:xx, fromHours -1
        // gives (0 + 24 - 1) % 24 = 23. At 14:20, offsets -1 and 1 give 13:20 to 15:20, a window
        // containing now.
        pickTime(activity, R.id.from_item_linear, (hour + 24 + fromHours) % 24, now.get(Calendar.MINUTE));
        pickTime(activity, R.id.to_item_linear, (hour + 24 + toHours) % 24, now.get(Calendar.MINUTE));
    }

    @Test
    public void scheduleIsReadBackOnReopeningAndHoldsOnlyCallsInsideItsWindow() throws Exception {
        // setup() runs create, start and resume; keeping the controller allows pausing and
        // destroying this instance later.
        ActivityController<DoNotDisturbActivity> controller = Robolectric.buildActivity(DoNotDisturbActivity.class).setup();
        DoNotDisturbActivity activity = controller.get();
        activity.findViewById(R.id.turn_on_schedule_switch).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.schedule_linear).getVisibility());
        activity.findViewById(R.id.block_method_vg).performClick();
        // The block-method choice is shown in a PopupWindow, which Robolectric records on the
        // application.
        PopupWindow popup = shadowOf(calls.app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.setting_block_method_reject_auto).performClick();
        pickWindow(activity, -1, 1);
        // The displayed times are kept to compare after reopening, so the test need not build the
        // expected format itself.
        String from = text(activity, R.id.from_tv);
        String to = text(activity, R.id.to_tv);
        // Destroying the first instance makes the reopened one read its settings back instead of
        // reusing in-memory views.
        controller.pause().stop().destroy();

        DoNotDisturbActivity reopened = Robolectric.buildActivity(DoNotDisturbActivity.class).setup().get();
        assertTrue(((SwitchCompat) reopened.findViewById(R.id.turn_on_schedule_switch)).isChecked());
        assertEquals("Reject automatically", text(reopened, R.id.set_block_method_content));
        assertEquals("Every day", text(reopened, R.id.repeat_tv));
        assertEquals(from, text(reopened, R.id.from_tv));
        assertEquals(to, text(reopened, R.id.to_tv));

        // Inside the window: rejected and logged like a blocked call.
        BlockLogDao blockLog = DaoSessionHolder.getInstance(calls.app).getSession().getBlockLogDao();
        // Block log counts are compared against this starting count, so rows already in the log do
        // not matter.
        long blocked = blockLog.count();
        calls.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+13035550171");
        // A ringing call inside the window must reach state 5, add one block log row and show no
        // caller overlay.
        assertEquals(5, CallStatusHolder.INSTANCE.getState());
        assertEquals(blocked + 1, blockLog.count());
        assertNull(calls.overlay());
        // Going back to idle ends the call, so the next ringing event starts a new one.
        calls.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        // Outside it: rings with its caller card.
        pickWindow(reopened, 2, 3);
        calls.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+13035550172");
        // This call must reach state 3, show the overlay and leave the block log unchanged.
        assertEquals(3, CallStatusHolder.INSTANCE.getState());
        assertNotNull(calls.overlay());
        assertEquals(blocked + 1, blockLog.count());
    }

    @Test
    public void windowEndingTheNextDayCoversTheSelectedDaysAndTheMorningsAfter() {
        DoNotDisturbActivity activity = Robolectric.buildActivity(DoNotDisturbActivity.class).setup().get();
        activity.findViewById(R.id.turn_on_schedule_switch).performClick();
        // An end hour earlier than the start hour makes the 22:00 to 07:00 window run into the
        // next day.
        pickTime(activity, R.id.from_item_linear, 22, 0);
        pickTime(activity, R.id.to_item_linear, 7, 0);
        // Every day is stored at first: clear "all", then pick Monday.
        activity.findViewById(R.id.repeat_item_linear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView days = (ListView) dialog.findViewById(R.id.week_listview);
        // getView with a null convertView builds a fresh row, and its click runs without the
        // ListView ever being laid out.
        days.getAdapter().getView(0, null, days).performClick();
        days.getAdapter().getView(1, null, days).performClick();
        dialog.findViewById(R.id.ok_text).performClick();
        assertEquals("Monday", text(activity, R.id.repeat_tv));

        // Monday 23:00 is inside the window on its start day and Tuesday 06:00 is its morning
        // after; Monday 06:00 would belong to Sunday's night, which is not selected, Tuesday 23:00
        // starts an unselected night, and Monday 12:00 is outside the hours.
        assertTrue(DoNotDisturbSettings.isInEffect(calls.app, at(Calendar.MONDAY, 23)));
        assertTrue(DoNotDisturbSettings.isInEffect(calls.app, at(Calendar.TUESDAY, 6)));
        assertFalse(DoNotDisturbSettings.isInEffect(calls.app, at(Calendar.MONDAY, 6)));
        assertFalse(DoNotDisturbSettings.isInEffect(calls.app, at(Calendar.TUESDAY, 23)));
        assertFalse(DoNotDisturbSettings.isInEffect(calls.app, at(Calendar.MONDAY, 12)));
    }

    @Test
    public void customListAddsAndRemovesNumbersAndItsNumbersRingWhileOn() throws Exception {
        DoNotDisturbActivity activity = Robolectric.buildActivity(DoNotDisturbActivity.class).setup().get();
        // Turning the mode on now must post the do-not-disturb notification under its fixed id.
        activity.findViewById(R.id.turn_on_now_switch).performClick();
        NotificationManager notifications = (NotificationManager) calls.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(DoNotDisturbNotification.NOTIFICATION_ID));

        activity.findViewById(R.id.while_list_edit_iv).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoNotDisturbCustomlistActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric only records the started intent, so the custom list activity is built from
        // it by hand.
        DoNotDisturbCustomlistActivity list = Robolectric.buildActivity(DoNotDisturbCustomlistActivity.class, opened).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.custom_list_view);
        // With no numbers saved, the list's empty view shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.custom_list_empty).getVisibility());

        list.findViewById(R.id.custom_list_add).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.custom_list_number_edit)).setText("(303) 555-0181");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle lets the dialog's save reach the adapter before its count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.custom_list_empty).getVisibility());

        // On the list: rings aloud. Ring silently is the default block method.
        AudioManager audio = (AudioManager) calls.app.getSystemService(Context.AUDIO_SERVICE);
        calls.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+13035550181");
        // An unchanged NORMAL ringer shows the listed number was not silenced.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        calls.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        // The row menu is opened on a freshly built row view; item 0 of the resulting dialog must
        // remove the entry, as the count of 0 confirms.
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.custom_list_item_menu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, listView.getAdapter().getCount());

        // Off the list: the ringer is silenced, and set back once the call is over.
        calls.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+13035550181");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // The call still reaches state 3 while silenced.
        assertEquals(3, CallStatusHolder.INSTANCE.getState());
        calls.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // Back at idle the ringer reads NORMAL again, so the mode saved before silencing must be
        // restored.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // A second call within minutes rings.
        calls.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+13035550181");
        // No silencing here means a repeat call from the same number overrides the block method.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }
}
