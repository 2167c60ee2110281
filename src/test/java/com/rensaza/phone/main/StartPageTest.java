/*
 * Holds the launch helpers that other test classes share, plus the start page tests. openHome
 * builds MainActivity, and on a first launch, when the home finishes and hands off, it runs the
 * start page guide to its last page, presses its button and builds the home from the intent the
 * guide starts. Each home's controller goes into the static homes list. Other test classes call
 * closeHomes after each test so those screens are destroyed.
 */
package com.rensaza.phone.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.rensaza.callerid.R;
import com.rensaza.phone.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

    private static String nextStarted(StartPageActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started; otherwise the class name of the started component.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void goToLastPage(StartPageActivity activity) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Static, so it outlives a single test; closeHomes empties it.
     */
    private static final List<ActivityController<MainActivity>> homes = new ArrayList<>();

    /** Launches the app as a user does, through the start page's guide on a first launch; returns the home screen. */
    public static MainActivity openHome() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).create();
        // A finishing home means it redirected to the start page, which is what a first launch
        // does.
        if (home.get().isFinishing()) {
            StartPageActivity guide = Robolectric.buildActivity(StartPageActivity.class,
                    shadowOf(home.get()).getNextStartedActivity()).setup().get();
            goToLastPage(guide);
            guide.findViewById(R.id.bottom_bt).performClick();
            // The home is built from the guide's own intent, so any extras it carries arrive as
            // they would in the app.
            home = Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity()).create();
        }
        // Runs the lifecycle steps that follow create before handing the activity out.
        homes.add(home.start().postCreate(null).resume().visible());
        shadowOf(getMainLooper()).idle();
        return home.get();
    }

    /** Closes the opened home screens, whose pages would otherwise go on hearing the app's events in later tests. */
    public static void closeHomes() {
        for (ActivityController<MainActivity> home : homes) {
            // Pause, stop and destroy run in the order Android uses.
            home.pause().stop().destroy();
        }
        homes.clear();
    }

    @Test
    public void goingThroughTheStartPageEndsOnTheHomeScreen() {
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // Showing the start page records that it has been shown.
        assertTrue(AppSettings.isStartPageShown());

        // lineTv2 opens the agreement screen.
        activity.findViewById(R.id.lineTv2).performClick();
        assertEquals(AgreementActivity.class.getName(), nextStarted(activity));

        goToLastPage(activity);
        activity.findViewById(R.id.bottom_bt).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
        // Leaving with the agreement ticked, which is its default, turns the contact service on.
        assertTrue(AppSettings.isContactServiceEnabled());
    }

    @Test
    public void untickingTheAgreementLeavesTheExperienceProgramOff() {
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // The agreement starts ticked, and one click unticks it.
        activity.findViewById(R.id.mSelectedImg).performClick();
        goToLastPage(activity);
        activity.findViewById(R.id.bottom_bt).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertFalse(AppSettings.isContactServiceEnabled());
    }
}
