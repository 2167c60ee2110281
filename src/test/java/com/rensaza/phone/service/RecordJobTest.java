package com.rensaza.phone.service;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.rensaza.callerid.R;
import com.rensaza.phone.main.CallHistoryActivity;
import com.rensaza.phone.model.bean.CallRecord;
import com.rensaza.phone.record.RecordDialogActivity;
import com.rensaza.phone.record.RecordManager;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.AudioPlayer;
import com.rensaza.phone.widget.FloatRecorderView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Record job: with recording on, a call is recorded through RecorderService, listed, played, deleted. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobTest {

    private static final String NUMBER = "2015550123";

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<RecorderService> recorder;
    private int startId;

    @After
    public void tearDown() {
        if (recorder != null) {
            recorder.destroy();
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The host's phone-state broadcast; what it starts of RecorderService is run by the recorder. */
    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, NUMBER));
        shadowOf(getMainLooper()).idle();
        runStartedRecorderCommands();
    }

    private void runStartedRecorderCommands() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (RecorderService.class.getName().equals(started.getComponent().getClassName())) {
                if (recorder == null) {
                    recorder = Robolectric.buildService(RecorderService.class, started).create();
                }
                recorder.withIntent(started).startCommand(0, ++startId);
            }
        }
    }

    @Test
    public void callIsRecordedListedPlayedAndDeleted() throws Exception {
        AppSettings.setCallRecordEnabled(true);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        // First use: the recorder is tested, then its button shows a second later.
        waitFor(() -> AppSettings.getRecordStatus() == 1);
        RecorderService service = recorder.get();
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            return service.recordController.getView() instanceof FloatRecorderView;
        });

        View recordButton = service.recordController.getView();
        long now = SystemClock.uptimeMillis();
        recordButton.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        recordButton.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        runStartedRecorderCommands();
        waitFor(() -> RecorderService.isRecording);

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        waitFor(() -> shadowOf(service).isStoppedBySelf() && !RecorderService.isRecording);
        waitFor(() -> RecordManager.getInstance().getCallRecords(NUMBER).size() == 1);

        CallHistoryActivity history = Robolectric.buildActivity(CallHistoryActivity.class,
                new Intent(app, CallHistoryActivity.class).putExtra("number", NUMBER).putExtra("name", "Ada"))
                .setup().get();
        ListView list = (ListView) history.findViewById(R.id.mListView);
        assertEquals(1, list.getAdapter().getCount());
        CallRecord record = (CallRecord) list.getAdapter().getItem(0);
        assertTrue(record.record.filePath.endsWith(".amr"));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record.record.filePath),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.record_item_play).performClick();
        assertTrue(AudioPlayer.isPlaying());

        row.findViewById(R.id.record_item_delete).performClick();
        shadowOf(getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, RecordManager.getInstance().getCallRecords(NUMBER).size());
    }

    @Test
    public void unansweredCallKeepsNoRecording() throws Exception {
        AppSettings.setCallRecordEnabled(true);
        AppSettings.setRecordStatus(1);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);

        RecorderService service = recorder.get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertNull(service.recordController.getView());
        assertEquals(0, RecordManager.getInstance().getCallRecords(null).size());
    }

    @Test
    public void callWithRecordingOffOffersToTurnItOn() throws Exception {
        AppSettings.setRecordStatus(1);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);

        waitFor(() -> shadowOf(recorder.get()).isStoppedBySelf());
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordDialogActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(1, AppSettings.getRecordDialogCount());

        RecordDialogActivity dialog = Robolectric.buildActivity(RecordDialogActivity.class, offer).setup().get();
        dialog.findViewById(R.id.record_dialog_open).performClick();
        assertTrue(AppSettings.isCallRecordEnabled());
        assertTrue(dialog.isFinishing());
    }
}
