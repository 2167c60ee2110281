/*
 * Runs the private-call feature end to end under Robolectric, with test contacts and call-log
 * providers where Bo is the only contact and Bo and Eve each have one call. The single test
 * records a call of Bo and makes him private through the select screen. It checks that his calls
 * move from the host call log into the private one while Eve's stay, plays and deletes the
 * recording, and undoes the choice. waitFor polls by pumping the main looper, count queries a
 * provider by one column, and inOrdinaryList reloads the app's own call list before searching it.
 */
package com.renrelix.privacycall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.renrelix.fakecall.HostContacts;
import com.renrelix.privacycall.db.PrivacyCallLogContract;
import com.renrelix.privacycall.db.PrivacyContactDao;
import com.renrelix.privacycall.ui.PrivacyCallPageActivity;
import com.renrelix.privacycall.ui.PrivacyNumberSelectActivity;
import com.rensaza.callerid.R;
import com.rensaza.phone.main.SettingActivity;
import com.rensaza.phone.model.CallLogModel;
import com.rensaza.phone.model.CallLogRepository;
import com.rensaza.phone.model.bean.CallHistoryItem;
import com.rensaza.phone.record.RecordDialogActivity;
import com.rensaza.phone.record.dao.RecordContract;
import com.rensaza.phone.service.RecorderTestSupport;
import com.rensaza.phone.widget.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PrivacyCallTest {

    private static final String BO = "+14155550111";
    private static final String EVE = "+14155550122";

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // Bo is the only contact, so row 0 of the select screen below is Bo.
        HostContacts.phones = new String[][]{{"Bo", BO}};
        Robolectric.setupContentProvider(HostContacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(HostCallLog.class, CallLog.AUTHORITY);
        long now = System.currentTimeMillis();
        // Bo's missed call is two hours back (7,200,000 ms) and Eve's 20-second outgoing call is
        // one minute back (60,000 ms).
        HostCallLog.add(BO, null, CallLog.Calls.MISSED_TYPE, now - 7200000L, 0);
        HostCallLog.add(EVE, null, CallLog.Calls.OUTGOING_TYPE, now - 60000L, 20);
    }

    private int count(android.net.Uri uri, String column, String number) {
        // Matches the column exactly against number through a bound argument; the cursor is closed
        // once its row count is read.
        Cursor cursor = resolver.query(uri, null, column + "=?", new String[]{number}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds with 20 ms sleeps, so about four seconds pass before the
        // AssertionError.
        for (int i = 0; i < 200; i++) {
            // Idles before each check so work the app posted to the main thread has run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static void tap(ListView list, int position) {
        // Builds a fresh row view for the position and clicks it, passing the position as the id
        // too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private boolean inOrdinaryList(String number) throws Exception {
        CallLogRepository.getInstance().load();
        waitFor(() -> CallLogModel.getInstance().getLoadState() == CallLogModel.STATE_LOADED);
        for (CallHistoryItem item : CallLogModel.getInstance().getCallLogs()) {
            // Matches on the normalized number, so BO and EVE must already be in that form to be
            // found.
            if (number.equals(item.normalizedNumber)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the row and returns the record menu it opens. */
    private static View menu(Activity page, ListView log, View row) {
        // Position and id are passed as 0 whatever row is given; idling then lets pending
        // main-thread work, such as the menu's fragment transaction, run before the menu is looked
        // up by its tag.
        log.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return page.getFragmentManager().findFragmentByTag("record_menu").getView();
    }

    @Test
    public void chosenNumberBecomesPrivateWithItsCallsAndRecordingAndRemovingUndoesIt() throws Exception {
        // The app records Bo's call (recording on, then off again in the settings); the host logs the call.
        RecorderTestSupport recorder = new RecorderTestSupport();
        recorder.turnOn(new Intent(app, RecordDialogActivity.class));
        long date = System.currentTimeMillis();
        File file = recorder.record(BO);
        // Bo now has two host calls: the missed one from setUp and this 65-second incoming one,
        // dated just before the recording started.
        HostCallLog.add(BO, null, CallLog.Calls.INCOMING_TYPE, date, 65);
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.set_sc_dialog_record).performClick();

        ActivityController<PrivacyCallPageActivity> controller = Robolectric.buildActivity(PrivacyCallPageActivity.class).setup();
        PrivacyCallPageActivity page = controller.get();
        // Discards the activity the page starts for result on opening, so the next poll returns
        // the add button's request.
        shadowOf(page).getNextStartedActivityForResult();
        page.findViewById(R.id.privacy_add_btn).performClick();
        Intent add = shadowOf(page).getNextStartedActivityForResult().intent;
        PrivacyNumberSelectActivity select = Robolectric.buildActivity(PrivacyNumberSelectActivity.class, add).setup().get();
        tap((ListView) select.findViewById(R.id.select_list), 0);
        assertTrue(select.isFinishing());
        // Robolectric does not pass results between activities built apart, so the select screen's
        // result is handed to the page by hand.
        shadowOf(page).receiveResult(add, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // Waits until Bo is stored as private and the host call log holds none of his calls.
        waitFor(() -> PrivacyContactDao.exists(BO) && count(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, BO) == 0);

        // Bo's calls left the phone's call log and the ordinary list for the private one; Eve's stayed.
        assertEquals(2, count(PrivacyCallLogContract.CONTENT_URI, "number", BO));
        assertFalse(inOrdinaryList(BO));
        assertTrue(inOrdinaryList(EVE));

        // The recording of Bo's answered call is played and deleted from the private call log.
        ListView contacts = (ListView) page.findViewById(R.id.privacy_list);
        // One row: Bo, the only private contact.
        waitFor(() -> contacts.getAdapter().getCount() == 1);
        tap(contacts, 0);
        waitFor(() -> page.findViewById(R.id.ec) != null);
        page.findViewById(R.id.ec).performClick();
        waitFor(() -> page.findViewById(R.id.jr) != null && ((ListView) page.findViewById(R.id.jr)).getAdapter().getCount() == 2);
        ListView log = (ListView) page.findViewById(R.id.jr);
        // Built once and reused for each menu call below; its visible record icon shows that this
        // call has a recording.
        View firstRow = log.getAdapter().getView(0, null, log);
        waitFor(() -> firstRow.findViewById(R.id.privacy_log_record_iv).getVisibility() == View.VISIBLE);

        // Gives the recording's path a 65,000 ms duration, matching the 65-second call, and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        // A one-element array lets the listener lambda hand out the player it sees created.
        final MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        // Recording is off: play first offers to turn it on; once on, play plays.
        menu(page, log, firstRow).findViewById(R.id.ik).performClick();
        // The offer is started on the application, not on the page.
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordDialogActivity.class.getName(), offer.getComponent().getClassName());
        RecordDialogActivity turnOn = Robolectric.buildActivity(RecordDialogActivity.class, offer).setup().get();
        turnOn.findViewById(R.id.record_dialog_open).performClick();
        // RESULT_OK confirms the dialog took the open choice before play is tried again.
        assertEquals(Activity.RESULT_OK, shadowOf(turnOn).getResultCode());
        menu(page, log, firstRow).findViewById(R.id.ik).performClick();
        assertTrue(player[0].isPlaying());

        // Turned with the record menu open: the menu is closed, no second contacts list lies over
        // the pages, and back on the details page the call log opens again.
        menu(page, log, firstRow);
        // Recreates the activity as a rotation would, while the menu opened on the line above is
        // still showing.
        PrivacyCallPageActivity turned = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(turned.getFragmentManager().findFragmentByTag("record_menu"));
        assertNull(turned.findViewById(R.id.privacy_list));
        turned.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        turned.findViewById(R.id.ec).performClick();
        waitFor(() -> turned.findViewById(R.id.jr) != null && ((ListView) turned.findViewById(R.id.jr)).getAdapter().getCount() == 2);
        ListView turnedLog = (ListView) turned.findViewById(R.id.jr);
        View row = turnedLog.getAdapter().getView(0, null, turnedLog);
        waitFor(() -> row.findViewById(R.id.privacy_log_record_iv).getVisibility() == View.VISIBLE);
        menu(turned, turnedLog, row).findViewById(R.id.in).performClick();
        CustomDialog confirm = (CustomDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.custom_dialog_positive).performClick();
        // Bo's private calls drop from two to the one that had no recording.
        waitFor(() -> count(PrivacyCallLogContract.CONTENT_URI, "number", BO) == 1);
        // No record row is left with a delete flag of 0.
        assertEquals(0, count(RecordContract.CONTENT_URI, RecordContract.DELETE_FLAG, "0"));
        assertFalse(file.exists());

        // Removed in the select screen, Bo is no longer private and his call is back.
        PrivacyNumberSelectActivity remove = Robolectric.buildActivity(PrivacyNumberSelectActivity.class, add).setup().get();
        tap((ListView) remove.findViewById(R.id.select_list), 0);
        remove.findViewById(R.id.ep).performClick();
        waitFor(() -> !PrivacyContactDao.exists(BO));
        // Only one host call comes back, since the recorded one was deleted with its recording.
        waitFor(() -> count(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, BO) == 1);
        assertEquals(0, count(PrivacyCallLogContract.CONTENT_URI, "number", BO));
        assertTrue(inOrdinaryList(BO));
    }
}
