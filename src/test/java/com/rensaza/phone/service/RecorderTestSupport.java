package com.rensaza.phone.service;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.rensaza.callerid.R;
import com.rensaza.phone.record.RecordDialogActivity;
import com.rensaza.phone.record.RecordManager;
import com.rensaza.phone.util.CallStatusHolder;
import com.rensaza.phone.widget.FloatRecorderView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the recording tests share: the host's phone-state broadcasts with RecorderService run for
 * each start the app asks for, recording turned on in the screen the app offers for it, and a call
 * recorded with the recorder's button.
 */
public class RecorderTestSupport {

    public final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<RecorderService> recorder;
    private int startId;

    public RecorderTestSupport() {
        CallStatusHolder.INSTANCE.setState(1); // the holder is static: each recording starts idle
        CallStatusHolder.INSTANCE.setNumber(null);
    }

    /**
     * Polls up to 500 times with a 10 ms real sleep, about five seconds plus looper time, then
     * fails.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // A real sleep, so work on other threads can move on; idling the looper alone would
            // not wait for it.
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The host's phone-state broadcast; what it starts of RecorderService is run by the recorder. */
    public void phoneState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(getMainLooper()).idle();
        // Run right after idling, so the service starts the receiver posted are handled in the
        // same step.
        runStartedRecorderCommands();
    }

    private void runStartedRecorderCommands() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (RecorderService.class.getName().equals(started.getComponent().getClassName())) {
                if (recorder == null) {
                    // The first started intent is the one the service is built with; later starts
                    // reuse this instance.
                    recorder = Robolectric.buildService(RecorderService.class, started).create();
                }
                // startId rises with every start, as Android's does.
                recorder.withIntent(started).startCommand(0, ++startId);
            }
        }
    }

    /** Waits until RecorderService stopped itself after the call, and ends it as Android does. */
    public RecorderService ended() throws Exception {
        RecorderService service = recorder.get();
        // Waits for both, so the service is never destroyed while the static isRecording still
        // reads true.
        waitFor(() -> shadowOf(service).isStoppedBySelf() && !RecorderService.isRecording);
        // Nulled so the next call's first start builds a new service.
        recorder.destroy();
        recorder = null;
        return service;
    }

    /** An answered call of the number; returns the screen the app starts after it, null when none. */
    public Intent call(String number) throws Exception {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, number);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, number);
        // If no RecorderService was started during the call, recorder is null and this throws.
        ended();
        // The first activity still in the started queue, or null.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens RecordDialogActivity with the intent the app sent for it and taps its turn-on. */
    public RecordDialogActivity turnOn(Intent offer) {
        RecordDialogActivity dialog = Robolectric.buildActivity(RecordDialogActivity.class, offer).setup().get();
        dialog.findViewById(R.id.record_dialog_open).performClick();
        return dialog;
    }

    /**
     * With recording on, an answered call of the number recorded with the recorder's button (on
     * first use the recorder is tested, then its button shows a second later). Returns the kept
     * recording's file, which the host's recorder (not Robolectric's) would have written.
     */
    public File record(String number) throws Exception {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, number);
        RecorderService service = recorder.get();
        waitFor(() -> {
            // Each poll moves the looper clock 200 ms, so the button shown a second later appears
            // after about five polls.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            return service.recordController.getView() instanceof FloatRecorderView;
        });
        View recordButton = service.recordController.getView();
        // A down and an up 50 ms later at the same point, which the view gets as a tap.
        long now = SystemClock.uptimeMillis();
        recordButton.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        recordButton.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        // The tap can start RecorderService again; its command is run here.
        runStartedRecorderCommands();
        waitFor(() -> RecorderService.isRecording);

        phoneState(TelephonyManager.EXTRA_STATE_IDLE, number);
        ended();
        // The record is saved after the service ends, so it is polled for.
        waitFor(() -> RecordManager.getInstance().getCallRecords(number).size() == 1);
        File file = new File(RecordManager.getInstance().getCallRecords(number).get(0).record.filePath);
        // Throws IOException if the file's folder does not exist; returns false if the file is
        // already there.
        file.createNewFile();
        return file;
    }
}
