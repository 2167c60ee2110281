package com.rensaza.phone.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.rensaza.callerid.R;
import com.rensaza.phone.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

    private static String nextStarted(StartPageActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void goToLastPage(StartPageActivity activity) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void goingThroughTheStartPageEndsOnTheHomeScreen() {
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertTrue(AppSettings.isStartPageShown());

        activity.findViewById(R.id.lineTv2).performClick();
        assertEquals(AgreementActivity.class.getName(), nextStarted(activity));

        goToLastPage(activity);
        activity.findViewById(R.id.bottom_bt).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
        assertTrue(AppSettings.isContactServiceEnabled());
    }

    @Test
    public void untickingTheAgreementLeavesTheExperienceProgramOff() {
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        activity.findViewById(R.id.mSelectedImg).performClick();
        goToLastPage(activity);
        activity.findViewById(R.id.bottom_bt).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertFalse(AppSettings.isContactServiceEnabled());
    }
}
