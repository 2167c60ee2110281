/*
 * Passes when uploadInfo returns without throwing under Robolectric; there is no other check.
 */
package com.renrelix.quesionare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UninstallActionMonitorTest {

    @Test
    public void withoutItsNativeLibraryTheMonitorUploadsNothingAndDoesNotThrow() {
        new UninstallActionMonitor().uploadInfo();
    }
}
