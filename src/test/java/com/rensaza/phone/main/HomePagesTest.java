/*
 * Opens the home screen through StartPageTest.openHome and reads its ViewPager pages: recent calls
 * from a fake host call log at position 0, the Identified page at 1 and the block list at 2.
 * StartPageTest.closeHomes runs after each test, and the BlockListTest helpers are used to block a
 * number and to lay out a row.
 */
package com.rensaza.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrelix.privacycall.HostCallLog;
import com.rensaza.callerid.R;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.model.CallLogModel;
import com.rensaza.phone.model.CallLogRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's pages: the recent calls read from the call log and the block list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

    @After
    public void closeHomes() {
        StartPageTest.closeHomes();
    }

    private static RecyclerView page(MainActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_pager);
        // Switching pages without a smooth scroll and then idling lets the page's fragment create
        // its view. instantiateItem then returns that fragment, whose view holds the list with id
        // scroll.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return (RecyclerView) page.getView().findViewById(R.id.scroll);
    }

    @Test
    public void recentCallsShowOneRowPerNumberUnderTheHint() throws Exception {
        // The host's call log: two calls from one number, one from another.
        Robolectric.setupContentProvider(HostCallLog.class, CallLog.AUTHORITY);
        // The call times are set relative to now, at one, two and three minutes ago, so the order
        // they are read in is newest first.
        long now = System.currentTimeMillis();
        HostCallLog.add("+14155550101", "Ada", 1, now - 60000L, 30L);
        HostCallLog.add("+14155550102", null, 3, now - 120000L, 0L);
        HostCallLog.add("+14155550101", "Ada", 2, now - 180000L, 45L);
        MainActivity activity = StartPageTest.openHome();
        // The sync completes off the main thread, so this polls up to 100 times at 50 ms until the
        // model reports STATE_LOADED, then idles to bind the rows.
        CallLogRepository.getInstance().sync();
        for (int i = 0; i < 100 && CallLogModel.getInstance().getLoadState() != CallLogModel.STATE_LOADED; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView recent = page(activity, 0);
        // Measuring and laying out gives the list real child views, so getChildAt can reach the
        // rows.
        recent.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recent.layout(0, 0, 720, 1280);
        // The hint, then Ada's two calls in one row, then the other number.
        assertEquals(3, recent.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, recent.getChildAt(0).findViewById(R.id.imgContainer).getVisibility());
        TextView first = (TextView) recent.getChildAt(1).findViewById(R.id.phone_title);
        // Ada's two calls are merged into one row whose title is the name followed by the call
        // count. The number with no name is shown as the number itself.
        assertEquals("Ada (2)", first.getText().toString());
        TextView second = (TextView) recent.getChildAt(2).findViewById(R.id.phone_title);
        assertEquals("+14155550102", second.getText().toString());

        // The Identified page leaves no spinner over its list.
        assertEquals(View.GONE, ((View) page(activity, 1).getParent()).findViewById(R.id.bar).getVisibility());

        // On the next launch the hint shows a second time and asks to try again, without its picture.
        View hint = BlockListTest.row(page(StartPageTest.openHome(), 0), 0);
        // On this second launch the same hint row must show the retry text and hide its picture
        // container.
        assertEquals("Try it again", ((TextView) hint.findViewById(R.id.mShow)).getText().toString());
        assertEquals(View.GONE, hint.findViewById(R.id.imgContainer).getVisibility());
    }

    @Test
    public void blockListPageUnblocksANumber() {
        BlockListTest.block("415 555 0199");
        // The number is blocked through the block list screen before the home screen opens, so
        // page 2 starts with one entry.
        MainActivity activity = StartPageTest.openHome();

        RecyclerView blocked = page(activity, 2);
        blocked.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        blocked.layout(0, 0, 720, 1280);
        assertEquals(1, blocked.getAdapter().getItemCount());
        assertTrue(BlockListManager.getInstance().isBlack("+14155550199"));

        // The row's action button unblocks the number. After idling, the store and the adapter
        // must both drop it.
        blocked.getChildAt(0).findViewById(R.id.contact_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(BlockListManager.getInstance().isBlack("+14155550199"));
        assertEquals(0, blocked.getAdapter().getItemCount());
    }
}
