/*
 * Exercises the SMS blacklist end to end. Numbers are blocked through the message screen's menu,
 * and messages arrive as the deliver and received broadcasts the phone sends. The block record
 * screen, the blacklist screen and the SmsHost store are then checked. setUp installs a fresh
 * in-memory store and registers the block-list provider under its authority before each test, so
 * every test blocks and receives against its own store.
 */
package com.renrelix.smsui;

import android.app.Application;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrelix.smsui.conversation.ConversationAdapter;
import com.renrelix.smsui.db.BlockListDao;
import com.rensaza.callerid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmsBlockingTest {
    private static final String SPAMMER = "+15550001111";
    private static final String FRIEND = "+15550002222";
    private Application app;
    private SmsHost host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = SmsHost.install(app);
        // BlockListDao and the screens read and write the blacklist through this authority, so it
        // must be registered before any test blocks a number.
        Robolectric.setupContentProvider(com.renrelix.smsui.db.SMSBlockContentProvider.class, "com.rensaza.callerid.smsblock");
    }

    private void receive(String sender, String body) {
        // as the phone does for the default SMS app: SMS_DELIVER, then SMS_RECEIVED
        app.sendOrderedBroadcast(SmsHost.deliverIntent(sender, body), null);
        app.sendOrderedBroadcast(SmsHost.deliverIntent(sender, body).setAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION), null);
        // Ordered broadcasts are delivered through the main looper; idling it lets the receivers
        // finish writing before the test reads the store.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private ConversationAdapter recordAdapter(SMSBlockRecordActivity activity) {
        return (ConversationAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
    }

    @Test
    public void messageFromBlacklistedSenderIsListedInBlockRecordOnly() throws Exception {
        SmsHost.block(app, SPAMMER);
        // the spammer's number written without its country code
        receive(SPAMMER.substring(2), "Cheap loans");
        receive(FRIEND, "See you at six");

        // The count is over the whole sms table, so the spammer's message is kept in the store
        // rather than dropped; only the record screen tells it apart.
        assertEquals(2, host.count(null));
        SMSBlockRecordActivity activity = Robolectric.setupActivity(SMSBlockRecordActivity.class);
        final ConversationAdapter adapter = recordAdapter(activity);
        SmsHost.waitFor(() -> adapter.getItemCount() == 1);
        // The match survives a missing country code: the blacklist holds "+15550001111" while the
        // record lists the address as it arrived, "5550001111".
        assertEquals(SPAMMER.substring(2), adapter.getItem(0).getRecipients().get(0).getNumber());
        assertEquals("Cheap loans", adapter.getItem(0).snippet);
        assertEquals(View.GONE, activity.findViewById(R.id.message_empty_frame).getVisibility());
    }

    @Test
    public void unblockAndDeleteInBlockRecord() throws Exception {
        SmsHost.block(app, SPAMMER);
        SmsHost.block(app, FRIEND);
        receive(SPAMMER, "Cheap loans");
        receive(FRIEND, "See you at six");
        SMSBlockRecordActivity activity = Robolectric.setupActivity(SMSBlockRecordActivity.class);
        final ConversationAdapter adapter = recordAdapter(activity);
        SmsHost.waitFor(() -> adapter.getItemCount() == 2);

        // the menu's first item starts batch mode; choose the friend's conversation and unblock it
        activity.showBatchMode();
        // The test doesn't fix the adapter's order, so the friend's row is whichever of rows 0 and
        // 1 doesn't hold the spammer's number.
        int friend = SPAMMER.equals(adapter.getItem(0).getRecipients().get(0).getNumber()) ? 1 : 0;
        // Selection is a map keyed by thread id; adding the row here selects it as a tap would.
        adapter.getSelectedItems().put(adapter.getItem(friend).getThreadId(), adapter.getItem(friend));
        activity.unblockTv.performClick();
        assertFalse(BlockListDao.isBlocked(app, FRIEND));
        assertTrue(BlockListDao.isBlocked(app, SPAMMER));
        // Once unblocked, the friend's conversation leaves the record, so one row remains.
        SmsHost.waitFor(() -> adapter.getItemCount() == 1);
        // the blacklist screen lists what is left
        SMSBlacklistActivity blacklist = Robolectric.setupActivity(SMSBlacklistActivity.class);
        final RecyclerView.Adapter numbers = ((RecyclerView) blacklist.findViewById(R.id.content_recycle_view)).getAdapter();
        SmsHost.waitFor(() -> numbers.getItemCount() == 1);

        // select all and delete: the spammer's messages leave the store
        activity.showBatchMode();
        activity.selectAllCb.performClick();
        // Select all picks the single row left, the spammer's.
        assertEquals(1, adapter.getSelectedItems().size());
        activity.deleteTv.performClick();
        // Deleting removes the spammer's messages from the store, while the unblocked friend's
        // message stays.
        assertEquals(0, host.count("address = ?", SPAMMER));
        assertEquals(1, host.count("address = ?", FRIEND));
        SmsHost.waitFor(() -> adapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_empty_frame).getVisibility());
    }
}
