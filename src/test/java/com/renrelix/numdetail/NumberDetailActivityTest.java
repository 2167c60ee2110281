/*
 * Robolectric tests for the number page in com.renrelix.numdetail, built on NumDetailHost. setUp
 * fills the host call log with three calls for NUMBER, one hour apart, plus one call for another
 * number. The first test walks the page through listing, filtering, batch delete, block and tag,
 * and checks what is stored as well as what is shown. The second test batch deletes a call
 * together with its recording and checks that the file is gone.
 */
package com.renrelix.numdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.callmonitor.model.CallHistoryEvent;
import com.renrelix.db.ContactDatabase;
import com.rensaza.callerid.R;
import com.rensaza.phone.main.AddTagDetailActivity;
import com.rensaza.phone.record.RecordDialogActivity;
import com.rensaza.phone.service.RecorderTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NumberDetailActivityTest {
    private static final String NUMBER = "+14155550101";
    /**
     * One hour in milliseconds, used to space the seeded call times.
     */
    private static final long HOUR = 3600 * 1000L;

    private NumDetailHost host;

    @Before
    public void setUp() throws Exception {
        host = new NumDetailHost();
        long now = System.currentTimeMillis();
        // The times are now-3h incoming, now-2h outgoing and now-1h missed, so newest first the
        // order is missed, outgoing, incoming. The call at now belongs to another number and must
        // not be listed.
        host.call(NUMBER, CallLog.Calls.INCOMING_TYPE, now - 3 * HOUR);
        host.call(NUMBER, CallLog.Calls.OUTGOING_TYPE, now - 2 * HOUR);
        host.call(NUMBER, CallLog.Calls.MISSED_TYPE, now - HOUR);
        host.call("+14155550199", CallLog.Calls.INCOMING_TYPE, now);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * A fixed 1080x1920 measure and layout. RecyclerView creates its child rows only during
     * layout, so without this getChildAt(0) would find no row to click.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Counts rows by asking the adapter for items until it returns null. This relies on getItem
     * answering null past the end rather than throwing.
     */
    private int shownCalls(NumberDetailActivity activity) {
        CalllogAdapter adapter = activity.calllogList.getAdapter();
        int calls = 0;
        while (adapter.getItem(calls) != null) {
            calls++;
        }
        return calls;
    }

    @Test
    public void listsFiltersBatchDeletesAndStoresBlockAndTag() throws Exception {
        // This page reads "phone_numbers", not the "phone_number" key used by the page in
        // com.renrelix.main.
        Intent intent = new Intent(host.app, NumberDetailActivity.class).putExtra("phone_numbers", NUMBER);
        NumberDetailActivity activity = host.start(NumberDetailActivity.class, intent);

        // the number's three calls, newest first; the other number's call is not listed
        assertEquals(3, activity.getCalllogList().size());
        assertEquals(3, shownCalls(activity));
        // Row 0 is the newest call, the missed one at now-1h.
        assertEquals(CallLog.Calls.MISSED_TYPE, activity.calllogList.getAdapter().getItem(0).callType);

        // the filter narrows the list to incoming calls
        activity.findViewById(R.id.filter_menu_img).performClick();
        host.settle();
        ListView filters = shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // Item position 3 of the filter popup is expected to be the incoming filter: afterwards
        // only the now-3h incoming call remains and the menu reads "Incoming calls".
        filters.performItemClick(null, 3, 3);
        assertEquals(1, shownCalls(activity));
        assertEquals(CallLog.Calls.INCOMING_TYPE, activity.calllogList.getAdapter().getItem(0).callType);
        assertEquals("Incoming calls", ((TextView) activity.findViewById(R.id.filter_menu_img)).getText().toString());

        // batch delete: pick the newest call, delete asks first, then removes only that call
        activity.findViewById(R.id.more_img).performClick();
        // Batch delete is reached through the popup of the more control, and settle lets its list
        // load.
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.batch_delete_tv).performClick();
        host.settle();
        layout(activity.getWindow().getDecorView());
        RecyclerView picks = activity.findViewById(R.id.delete_list_view);
        // The pick list's first row is the call that gets deleted. The later asserts show it is
        // the missed call, even though the page list was filtered to incoming.
        picks.getChildAt(0).performClick();
        activity.findViewById(R.id.delte_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Nothing is removed before confirming: the log still has 3 calls for NUMBER plus 1 for
        // the other number.
        assertEquals(4, host.callCount());
        confirm.findViewById(R.id.confirm_dialog_positive).performClick();
        host.settle();
        // One call leaves the host log (4 to 3) and the page list (3 to 2), and the deleted call
        // was the missed one.
        assertEquals(3, host.callCount());
        assertEquals(2, activity.getCalllogList().size());
        assertFalse(activity.getCalllogList().get(0).callType == CallLog.Calls.MISSED_TYPE);
        // The batch delete fragment is hidden again once the delete finishes.
        assertTrue(activity.batchDeleteFragment.isHidden());

        // block: stored for the number, and the number list says so
        activity.actionBarHolder.view.findViewById(R.id.action_block_tv).performClick();
        assertEquals(ContactDatabase.BLACK_BLOCKED,
                ContactDatabase.getInstance().getBlackState(CallFormatter.normalizeNumber(NUMBER)));
        TextView carrier = activity.phoneListHolder.view.findViewById(R.id.carrier_tv);
        assertEquals(host.app.getString(R.string.detail_block_number_tips), carrier.getText().toString());

        // tag: the header opens the tag page for the number; the tag picked there is stored and shown
        activity.appBar.findViewById(R.id.tag_name_tv).performClick();
        Intent tagPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddTagDetailActivity.class.getName(), tagPage.getComponent().getClassName());
        assertEquals(NUMBER, tagPage.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
        AddTagDetailActivity tagActivity = host.start(AddTagDetailActivity.class, tagPage);
        GridView tags = tagActivity.findViewById(R.id.tag_grid);
        // Picks the first tag in the grid, and settle lets it be saved.
        tags.performItemClick(null, 0, 0);
        host.settle();
        // A CallHistoryEvent built for the number reads back the stored tag, which must have a
        // positive type and a non-empty name.
        CallHistoryEvent stored = new CallHistoryEvent(NUMBER, false, false);
        assertTrue(stored.tagType > 0);
        assertFalse(stored.tag == null || stored.tag.isEmpty());
        // the action bar keeps the framework's layer type, whatever the page's mode
        assertEquals(View.LAYER_TYPE_NONE, activity.actionBarHolder.view.getLayerType());
    }

    @Test
    public void batchDeleteWithRecordingDeletesTheCallsRecording() throws Exception {
        // Recording is turned on by way of RecordDialogActivity before the recording is made.
        RecorderTestSupport recorder = new RecorderTestSupport();
        recorder.turnOn(new Intent(host.app, RecordDialogActivity.class));
        long date = System.currentTimeMillis();
        // The recording and its call are added after setUp, so this call is the newest in the
        // list.
        File file = recorder.record(NUMBER);
        host.call(NUMBER, CallLog.Calls.INCOMING_TYPE, date);
        NumberDetailActivity activity = host.start(NumberDetailActivity.class,
                new Intent(host.app, NumberDetailActivity.class).putExtra("phone_numbers", NUMBER));

        // batch delete of the newest call, the recorded one, with its recording
        activity.findViewById(R.id.more_img).performClick();
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.batch_delete_tv).performClick();
        host.settle();
        layout(activity.getWindow().getDecorView());
        ((RecyclerView) activity.findViewById(R.id.delete_list_view)).getChildAt(0).performClick();
        // record_btn is clicked before delete so that the delete also covers the call's recording.
        activity.findViewById(R.id.record_btn).performClick();
        activity.findViewById(R.id.delte_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive).performClick();
        host.settle();
        // The log held 4 seeded calls plus this one, 5 in all, and the single picked call was
        // removed, leaving 4.
        assertEquals(4, host.callCount());
        assertFalse(file.exists());
    }
}
