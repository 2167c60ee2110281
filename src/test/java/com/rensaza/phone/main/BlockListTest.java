/*
 * Drives the block list screen (ContactListActivity with "type" 257) and its pickers the way a
 * user would, then checks the outcome in the shared BlockListManager. The static helpers are also
 * used by other tests: settle drains background and main-thread work, row lays out a RecyclerView
 * so that a row view exists, and block adds a number through the typing dialog. One test feeds a
 * ringing broadcast to CallMonitorReceiver to show that call monitoring reads the same store.
 * Others pick a number from the fake host contacts provider, or from the call log with "type" 258.
 */
package com.rensaza.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrelix.fakecall.HostContacts;
import com.renrelix.privacycall.HostCallLog;
import com.rensaza.callerid.R;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.model.CallLogRepository;
import com.rensaza.phone.reveiver.CallMonitorReceiver;
import com.rensaza.phone.util.CallStatusHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BlockListTest {

    /**
     * Each round waits on the future of an empty BackgroundExecutor task and then runs the main
     * looper's pending messages. Three rounds let work that passes back and forth between the
     * executor and the main thread run to its end.
     */
    static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            BackgroundExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static View row(RecyclerView list, int position) {
        // findViewByPosition returns null for any row that has not been laid out, so the list is
        // measured and laid out at an exact 480 by 800 px first. A position that does not fit in
        // that height would still give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static ContactListActivity openBlockList() {
        // The "type" extra selects the screen's mode: 257 is the block list in these tests, and
        // 258 is used below for the call-log picker.
        return Robolectric.buildActivity(ContactListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class).putExtra("type", 257))
                .setup().get();
    }

    private static void typeNumber(ContactListActivity activity, String number) {
        // The number is entered through the dialog that the enter button opens, found as the
        // latest dialog. The looper is idled after OK so that the work the click posts has run
        // before the caller asserts.
        activity.findViewById(R.id.block_dialog_enter).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.set_input_number)).setText(number);
        dialog.findViewById(R.id.set_input_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Blocks the number as a user does: typed into the block list screen. */
    public static void block(String number) {
        typeNumber(openBlockList(), number);
    }

    @Test
    public void typedNumberIsListedBlocksItsCallsAndGoesWhenRemoved() throws Exception {
        ContactListActivity activity = openBlockList();
        // The number is typed with spaces but stored in +1 form ("415 555 0123" becomes
        // "+14155550123"), while the row shows it as typed.
        typeNumber(activity, "415 555 0123");

        assertTrue(BlockListManager.getInstance().isBlack("+14155550123"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.contact_recycler_view);
        View row = row(list, 0);
        assertEquals("415 555 0123", ((TextView) row.findViewById(R.id.block_item_number)).getText().toString());

        // The call monitoring reads the same store: a ringing call of the number is blocked.
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "4155550123");
        // No call is under way (an earlier test may have left one).
        CallStatusHolder.INSTANCE.setState(1);
        // The broadcast carries "4155550123" without a country code, so the receiver must match it
        // against the stored "+14155550123".
        new CallMonitorReceiver().onReceive(RuntimeEnvironment.getApplication(), ringing);
        assertEquals(5, CallStatusHolder.INSTANCE.getState());

        // One click on remove must update the store, the adapter and the empty view together.
        row.findViewById(R.id.block_item_remove).performClick();
        assertFalse(BlockListManager.getInstance().isBlack("+14155550123"));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.block_self_null).getVisibility());
    }

    @Test
    public void blankOrInvalidNumberIsRefused() {
        ContactListActivity activity = openBlockList();
        // Both blank input and input with no digits must be refused, leaving the store empty and
        // the empty view showing.
        typeNumber(activity, "   ");
        typeNumber(activity, "--");

        assertEquals(0, BlockListManager.getInstance().getBlockCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.block_self_null).getVisibility());
    }

    @Test
    public void contactPickedFromTheHostsContactsIsBlocked() throws Exception {
        // The host's contacts: two people with a phone number each.
        HostContacts.phones = new String[][]{{"Ann", "(415) 555-0101"}, {"Bob", "(415) 555-0102"}};
        // Registering HostContacts under ContactsContract.AUTHORITY makes the app's contact
        // queries read the two rows set above.
        Robolectric.setupContentProvider(HostContacts.class, ContactsContract.AUTHORITY);
        ActivityController<ContactListActivity> blockList = Robolectric.buildActivity(ContactListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class).putExtra("type", 257)).setup();
        blockList.get().findViewById(R.id.block_dialog_contacts).performClick();
        // The picker's intent is taken from the started-activity queue, and the block list is
        // paused as it would be when the picker covers it.
        Intent picker = shadowOf(blockList.get()).getNextStartedActivity();
        blockList.pause();
        ActivityController<InterceptionContactListActivity> pickerScreen = Robolectric
                .buildActivity(InterceptionContactListActivity.class, picker).setup();
        // The user leaves the picker (Home) and comes back to it before picking.
        pickerScreen.pause().stop().restart().start().resume();
        InterceptionContactListActivity activity = pickerScreen.get();
        // The contacts are loaded off the main thread, so the adapter holds its two rows only
        // after settling.
        settle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.contact_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        // Row 1 is Bob, the second entry. Selecting it must reveal the confirm button, which
        // starts out hidden.
        row(list, 1).performClick();
        View confirm = activity.findViewById(R.id.interception_contact_confirm);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();

        // Only the picked contact is blocked, and its contact name is kept as the entry's title.
        assertTrue(BlockListManager.getInstance().isBlack("+14155550102"));
        assertEquals("Bob", BlockListManager.getInstance().find("+14155550102").getTitle());
        assertFalse(BlockListManager.getInstance().isBlack("+14155550101"));
        assertTrue(activity.isFinishing());

        // Back on the block list: the picked number shows, and no BLOCK button (the call-log picker has it).
        blockList.resume();
        // Resuming must reload the list so that it shows the number added while the screen was
        // paused.
        assertEquals(1, ((RecyclerView) blockList.get().findViewById(R.id.contact_recycler_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, blockList.get().findViewById(R.id.block_from_history_confirm).getVisibility());
    }
    @Test
    public void numberPickedFromTheHostsCallLogIsBlocked() throws Exception {
        // The host's call log: one missed call.
        Robolectric.setupContentProvider(HostCallLog.class, CallLog.AUTHORITY);
        HostCallLog.add("(415) 555-0103", null, CallLog.Calls.MISSED_TYPE, 1000L, 0L);
        // The repository is loaded and settled before the picker opens, so the missed call is
        // already available to it.
        CallLogRepository.getInstance().load();
        settle();
        ContactListActivity activity = Robolectric.buildActivity(ContactListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class).putExtra("type", 258))
                .setup().get();
        // historyAdapter is set only after work that completes asynchronously. The loop polls up
        // to 100 times at 20 ms (about 2 s), idling the main looper each time so the posted result
        // can land.
        for (int i = 0; i < 100 && activity.historyAdapter == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.contact_recycler_view);
        row(list, 0).performClick();
        // Tapping the row selects it, and the BLOCK button then blocks that number and closes the
        // picker.
        activity.findViewById(R.id.block_from_history_confirm).performClick();

        assertTrue(BlockListManager.getInstance().isBlack("+14155550103"));
        assertTrue(activity.isFinishing());
    }
}
