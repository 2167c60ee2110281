package com.rensaza.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.adapter.CacheFragmentStatePagerAdapter;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.model.CallLogModel;
import com.rensaza.phone.model.CallLogRepository;
import com.rensaza.phone.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's pages: the recent calls read from the call log and the block list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

    /** The host's call log: two calls from one number, one from another. */
    public static class CallLogProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            long now = System.currentTimeMillis();
            Object[][] calls = {{"+14155550101", "Ada", 1, now - 60000L, 30L},
                    {"+14155550102", null, 3, now - 120000L, 0L},
                    {"+14155550101", "Ada", 2, now - 180000L, 45L}};
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] call : calls) {
                List<Object> row = new ArrayList<>();
                for (String column : projection) {
                    row.add(call[indexOf(column)]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        private static int indexOf(String column) {
            String[] columns = {CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE,
                    CallLog.Calls.DURATION};
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].equals(column)) {
                    return i;
                }
            }
            throw new IllegalArgumentException(column);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static RecyclerView page(MainActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_pager);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        CacheFragmentStatePagerAdapter adapter = (CacheFragmentStatePagerAdapter) pager.getAdapter();
        return (RecyclerView) adapter.getItemAt(position).getView().findViewById(R.id.scroll);
    }

    @Test
    public void recentCallsShowOneRowPerNumberUnderTheHint() throws Exception {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        AppSettings.setGuideShown(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CallLogRepository.getInstance().sync();
        for (int i = 0; i < 100 && CallLogModel.getInstance().getLoadState() != CallLogModel.STATE_LOADED; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView recent = page(activity, 0);
        recent.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recent.layout(0, 0, 720, 1280);
        // The hint, then Ada's two calls in one row, then the other number.
        assertEquals(3, recent.getAdapter().getItemCount());
        TextView first = (TextView) recent.getChildAt(1).findViewById(R.id.phone_title);
        assertEquals("Ada (2)", first.getText().toString());
        TextView second = (TextView) recent.getChildAt(2).findViewById(R.id.phone_title);
        assertEquals("+14155550102", second.getText().toString());

        // The Identified page leaves no spinner over its list.
        assertEquals(View.GONE, ((View) page(activity, 1).getParent()).findViewById(R.id.bar).getVisibility());
    }

    @Test
    public void blockListPageUnblocksANumber() {
        BlockListManager.getInstance().addNumber("+14155550199", "415-555-0199", false);
        AppSettings.setGuideShown(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView blocked = page(activity, 2);
        blocked.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        blocked.layout(0, 0, 720, 1280);
        assertEquals(1, blocked.getAdapter().getItemCount());
        assertTrue(BlockListManager.getInstance().isBlack("+14155550199"));

        blocked.getChildAt(0).findViewById(R.id.contact_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(BlockListManager.getInstance().isBlack("+14155550199"));
        assertEquals(0, blocked.getAdapter().getItemCount());
    }
}
