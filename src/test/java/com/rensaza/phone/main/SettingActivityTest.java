/*
 * Checks that each of the seven switches on the settings screen writes its value to AppSettings
 * and that a newly opened settings screen reads it back. Before that, makeFirstCall plays the
 * host's broadcasts for an outgoing call, runs the RecorderService start that the call triggers
 * and waits for the recorder to be marked available, since only then is recording offered.
 * stored() reads the settings in the same order as SWITCHES, so index i pairs a switch with its
 * value.
 */
package com.rensaza.phone.main;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;

import com.rensaza.callerid.R;
import com.rensaza.phone.service.RecorderService;
import com.rensaza.phone.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The order must match stored(), because index i in both refers to the same setting.
     */
    private static final int[] SWITCHES = {R.id.set_sc_common, R.id.set_sc_hno, R.id.set_sc_ino,
            R.id.set_sc_dialog_inter, R.id.set_sc_dialog_unknown, R.id.set_sc_dialog_goingout, R.id.set_sc_dialog_record};

    private static boolean[] stored() {
        return new boolean[]{AppSettings.isCommonSpammerBlockEnabled(), AppSettings.isHiddenNumberBlockEnabled(),
                AppSettings.isInternationalNumberBlockEnabled(), AppSettings.isContactsDialogEnabled(),
                AppSettings.isUnknownCallDialogEnabled(), AppSettings.isOutgoingCallDialogEnabled(),
                AppSettings.isCallRecordEnabled()};
    }

    /** The user's first call, as the host reports it: the app tries its recorder; as it works, the settings offer recording. */
    private static void makeFirstCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<RecorderService> recorder = Robolectric.buildService(RecorderService.class).create();
        // The outgoing-call broadcast makes the app start services, the recorder among them.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "2015550123"));
        shadowOf(getMainLooper()).idle();
        Intent started;
        // Only RecorderService starts are run, on the controller built above with flags 0 and
        // start id 1; other started services are drained and ignored.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (RecorderService.class.getName().equals(started.getComponent().getClassName())) {
                recorder.withIntent(started).startCommand(0, 1);
            }
        }
        // Waits up to about five seconds for the recorder to be marked available; nothing fails
        // here if it never is.
        for (int i = 0; i < 500 && !AppSettings.isRecorderAvailable(); i++) {
            Thread.sleep(10);
        }
        recorder.destroy();
        // An idle phone state ends the call.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void eachSwitchIsStoredAndReadBackOnReopening() throws Exception {
        makeFirstCall();
        // Values are read before any click, so each click can be shown to flip its own setting.
        boolean[] before = stored();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int id : SWITCHES) {
            activity.findViewById(id).performClick();
        }
        boolean[] after = stored();
        for (int i = 0; i < SWITCHES.length; i++) {
            // One click must change the stored value, whatever it started as.
            assertNotEquals("switch " + i, before[i], after[i]);
            assertEquals("switch " + i, ((SwitchCompat) activity.findViewById(SWITCHES[i])).isChecked(), after[i]);
        }

        // A second, fresh activity proves the values come from storage and not from the first
        // screen's views.
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int i = 0; i < SWITCHES.length; i++) {
            assertEquals("switch " + i, after[i], ((SwitchCompat) reopened.findViewById(SWITCHES[i])).isChecked());
        }
    }
}
