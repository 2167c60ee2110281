package com.rensaza.phone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void callRecordSwitchIsOneSettingForEveryReader() {
        assertFalse(AppSettings.isRecorderViewAllowed());
        AppSettings.setCallRecordEnabled(true);
        assertEquals(1, AppSettings.getRecordSwitch());
        assertEquals(1, PrefsUtil.getRecordSwitch());
        assertTrue(AppSettings.isRecorderViewAllowed());
    }

    @Test
    public void hintAsksToRetryFromItsSecondShowing() {
        AppSettings.increaseHintCount();
        assertFalse(AppSettings.shouldShowRetry());
        AppSettings.increaseHintCount();
        assertTrue(AppSettings.shouldShowRetry());
    }
}
