package com.rensaza.phone.main;

import android.support.v7.widget.SwitchCompat;

import com.rensaza.callerid.R;
import com.rensaza.phone.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static final int[] SWITCHES = {R.id.set_sc_common, R.id.set_sc_hno, R.id.set_sc_ino,
            R.id.set_sc_dialog_inter, R.id.set_sc_dialog_unknown, R.id.set_sc_dialog_goingout, R.id.set_sc_dialog_record};

    private static boolean[] stored() {
        return new boolean[]{AppSettings.isCommonSpammerBlockEnabled(), AppSettings.isHiddenNumberBlockEnabled(),
                AppSettings.isInternationalNumberBlockEnabled(), AppSettings.isContactsDialogEnabled(),
                AppSettings.isUnknownCallDialogEnabled(), AppSettings.isOutgoingCallDialogEnabled(),
                AppSettings.isCallRecordEnabled()};
    }

    @Test
    public void eachSwitchIsStoredAndReadBackOnReopening() {
        AppSettings.setRecordStatus(1);
        boolean[] before = stored();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int id : SWITCHES) {
            activity.findViewById(id).performClick();
        }
        boolean[] after = stored();
        for (int i = 0; i < SWITCHES.length; i++) {
            assertNotEquals("switch " + i, before[i], after[i]);
            assertEquals("switch " + i, ((SwitchCompat) activity.findViewById(SWITCHES[i])).isChecked(), after[i]);
        }

        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int i = 0; i < SWITCHES.length; i++) {
            assertEquals("switch " + i, after[i], ((SwitchCompat) reopened.findViewById(SWITCHES[i])).isChecked());
        }
    }
}
