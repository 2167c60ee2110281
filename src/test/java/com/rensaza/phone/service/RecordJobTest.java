/*
 * Tests call recording through RecorderTestSupport, which sends phone-state broadcasts and runs
 * the RecorderService starts they cause. One test records a call, then lists it in
 * CallHistoryActivity, plays it and deletes it with the row's buttons. Another shows that a call
 * that rings and goes idle unanswered leaves no recording. The third shows that a first answered
 * call with recording off offers RecordDialogActivity, and that its turn-on button enables
 * recording.
 */
package com.rensaza.phone.service;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.rensaza.callerid.R;
import com.rensaza.phone.main.CallHistoryActivity;
import com.rensaza.phone.model.bean.CallRecord;
import com.rensaza.phone.record.RecordDialogActivity;
import com.rensaza.phone.record.RecordManager;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.AudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record job: with recording on, a call is recorded through RecorderService, listed, played, deleted. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobTest {

    private static final String NUMBER = "2015550123";

    /**
     * A new support object per test resets the static call state to idle.
     */
    private final RecorderTestSupport calls = new RecorderTestSupport();
    private final Application app = calls.app;

    @Test
    public void callIsRecordedListedPlayedAndDeleted() throws Exception {
        // Turned on where a record action (or the offer after a call) opens it.
        calls.turnOn(new Intent(app, RecordDialogActivity.class));
        // record returns only once a recording is listed for NUMBER, so the history screen below
        // finds it.
        calls.record(NUMBER);

        CallHistoryActivity history = Robolectric.buildActivity(CallHistoryActivity.class,
                new Intent(app, CallHistoryActivity.class).putExtra("number", NUMBER).putExtra("name", "Ada"))
                .setup().get();
        ListView list = (ListView) history.findViewById(R.id.mListView);
        assertEquals(1, list.getAdapter().getCount());
        CallRecord record = (CallRecord) list.getAdapter().getItem(0);
        assertTrue(record.record.filePath.endsWith(".amr"));

        // Gives Robolectric's media player a 3000 ms length for the file's path, so playing that
        // file can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record.record.filePath),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Builds the row view from the adapter to reach its play and delete buttons.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.record_item_play).performClick();
        assertTrue(AudioPlayer.isPlaying());

        row.findViewById(R.id.record_item_delete).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirms in the dialog the delete button opened; the looper is idled before so the
        // dialog is shown, and after so the list has updated.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, RecordManager.getInstance().getCallRecords(NUMBER).size());
    }

    @Test
    public void unansweredCallKeepsNoRecording() throws Exception {
        // A first answered call tests the recorder; recording is turned on in the screen it offers.
        calls.turnOn(calls.call(NUMBER));

        // Ringing then idle with no offhook between them: the call is never answered.
        calls.phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        calls.phoneState(TelephonyManager.EXTRA_STATE_IDLE, NUMBER);

        RecorderService service = calls.ended();
        assertNull(service.recordController.getView());
        // getCallRecords(null) must return an empty list after the unanswered call.
        assertEquals(0, RecordManager.getInstance().getCallRecords(null).size());
    }

    @Test
    public void callWithRecordingOffOffersToTurnItOn() throws Exception {
        // The first answered call tests the recorder, then offers recording.
        Intent offer = calls.call(NUMBER);
        assertEquals(RecordDialogActivity.class.getName(), offer.getComponent().getClassName());
        // The offer has been counted once in the settings.
        assertEquals(1, AppSettings.getRecordDialogCount());

        RecordDialogActivity dialog = calls.turnOn(offer);
        assertTrue(AppSettings.isCallRecordEnabled());
        // Turning recording on also finishes the dialog.
        assertTrue(dialog.isFinishing());
    }
}
