/*
 * Checks the launcher MainActivity. A first launch hands off to the start page and finishes, while
 * a later launch reached through StartPageTest.openHome shows three pager pages and a nine-entry
 * drawer. The back key asks before leaving only when the block list holds a number. Home screens
 * opened here are recorded by openHome and destroyed by closeHomes after each test.
 */
package com.rensaza.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.renrelix.privacycall.ui.PrivacyCallPageActivity;
import com.rensaza.callerid.R;
import com.rensaza.phone.record.RecordManagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher: first launch, later launches, the drawer and leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void closeHomes() {
        // Destroys every home screen this test opened, so its pages stop reacting to app events in
        // later tests.
        StartPageTest.closeHomes();
    }

    @Test
    public void firstLaunchOpensTheStartPage() {
        // Only create() is run, because on a first launch the activity redirects and finishes
        // before it would start or resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();

        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(StartPageActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void laterLaunchShowsTheHomePages() {
        // openHome walks through the start page first if the app still redirects, so this sees the
        // home as a returning user would.
        MainActivity activity = StartPageTest.openHome();

        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Identified", pager.getAdapter().getPageTitle(1).toString());
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        MainActivity activity = StartPageTest.openHome();
        ListView menu = (ListView) activity.findViewById(R.id.mMenuListView);
        assertEquals(9, menu.getAdapter().getCount());
        // Targets follow the drawer order by position; the null at position 5 marks an entry whose
        // target is not checked.
        Class<?>[] screens = {SettingActivity.class, ReportInfoManagerActivity.class, YPageActivity.class, PrivacyCallPageActivity.class,
                RecordManagerActivity.class, null, RatingActivity.class, FeedbackActivity.class, AboutActivity.class};
        for (int position = 0; position < screens.length; position++) {
            menu.performItemClick(null, position, position);
            // The started intent is taken even for the unchecked entry, so it cannot be mistaken
            // for the next entry's result.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (screens[position] == null) {
                continue;
            }
            assertEquals("entry " + position, screens[position].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void backAsksBeforeLeavingWhileNumbersAreBlocked() {
        // The number is blocked before the home opens, so the back handler finds a non-empty block
        // list.
        BlockListTest.block("415 555 0199");
        MainActivity activity = StartPageTest.openHome();

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Confirming the dialog is what finishes the activity; showing the dialog alone does not.
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesAtOnceWithAnEmptyBlockList() {
        MainActivity activity = StartPageTest.openHome();

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // Robolectric starts each test with no dialogs, so null here means back opened none.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }
}
