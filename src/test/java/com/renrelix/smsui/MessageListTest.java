/*
 * Tests MessageListActivity on one number's thread, built in SmsHost from three messages added out
 * of date order. The tests cover date ordering and sending, opening from an sms: link or with no
 * number, the bubble of an MMS notice, batch delete and copy, and the header menu's block, unblock
 * and delete. setUp waits until the list holds all three rows and keeps its adapter, which the
 * tests read through body.
 */
package com.renrelix.smsui;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renrelix.smsui.db.BlockListDao;
import com.renrelix.smsui.messagelist.MessageItem;
import com.renrelix.smsui.messagelist.MessageListCursorAdapter;
import com.rensaza.callerid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
    private static final String NUMBER = "+15550005555";
    private Application app;
    private SmsHost host;
    private MessageListActivity activity;
    private ListView list;
    private MessageListCursorAdapter adapter;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = SmsHost.install(app);
        Robolectric.setupContentProvider(com.renrelix.smsui.db.SMSBlockContentProvider.class, "com.rensaza.callerid.smsblock");
        // Added with dates 1000, 3000 and 2000, so a list in date order reads this one, then
        // Great, then Yes, at six.
        host.addMessage(NUMBER, "Are you coming?", 1000L, Telephony.Sms.MESSAGE_TYPE_INBOX);
        host.addMessage(NUMBER, "Yes, at six", 3000L, Telephony.Sms.MESSAGE_TYPE_SENT);
        host.addMessage(NUMBER, "Great", 2000L, Telephony.Sms.MESSAGE_TYPE_INBOX);
        // The thread is named by the phonenumber extra.
        Intent intent = new Intent(app, MessageListActivity.class).putExtra("phonenumber", NUMBER);
        activity = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.conversation);
        SmsHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        adapter = (MessageListCursorAdapter) list.getAdapter();
    }

    private String body(int position) {
        // The adapter's item is a Cursor at that row, which getMessageItem turns into a message.
        return adapter.getMessageItem((Cursor) adapter.getItem(position)).body;
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.compose_reply_text)).setText(text);
        activity.findViewById(R.id.send_iv).performClick();
        // Lets two seconds of main-looper time pass so the send's follow-up work runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void showsThreadInDateOrderAndSendsTypedMessage() throws Exception {
        // its own header only, no action bar above it
        assertNull(activity.getSupportActionBar());
        assertEquals("Are you coming?", body(0));
        assertEquals("Great", body(1));
        assertEquals("Yes, at six", body(2));

        // The shadow records the last text sent through the default SmsManager.
        ShadowSmsManager smsManager = shadowOf(SmsManager.getDefault());
        send("On my way");
        assertEquals(NUMBER, smsManager.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("On my way", smsManager.getLastSentTextMessageParams().getText());
        // The sent message appears as a fourth row, after the three older ones.
        SmsHost.waitFor(() -> adapter.getCount() == 4);
        assertEquals("On my way", body(3));
        // The reply box is cleared after a send.
        assertEquals("", ((EditText) activity.findViewById(R.id.compose_reply_text)).getText().toString());

        smsManager.clearLastSentTextMessageParams();
        // An empty text sends nothing, and the host still holds exactly one sent message with that
        // body, type 2 being Telephony's sent type.
        send("");
        assertNull(smsManager.getLastSentTextMessageParams());
        assertEquals(1, host.count("type = 2 AND body = ?", "On my way"));
    }

    @Test
    public void opensTheThreadItsIntentNames() throws Exception {
        // a message link with the text to send after the number opens that number's thread
        Intent link = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:+15550005555?body=See%20you"));
        // setClass keeps the link's action and sms: data while aiming the intent at this activity;
        // the number in the link is NUMBER, and %20 decodes to a space, giving See you.
        MessageListActivity linked = Robolectric.buildActivity(MessageListActivity.class,
                link.setClass(app, MessageListActivity.class)).setup().get();
        ListView linkedList = (ListView) linked.findViewById(R.id.conversation);
        SmsHost.waitFor(() -> linkedList.getAdapter().getCount() == 3);
        assertEquals("See you", ((EditText) linked.findViewById(R.id.compose_reply_text)).getText().toString());

        // opened without a number or thread it shows no thread's messages
        MessageListActivity bare = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(app, MessageListActivity.class)).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A condition that is already true just idles the main looper once.
        SmsHost.waitFor(() -> true);
        assertEquals(0, ((ListView) bare.findViewById(R.id.conversation)).getAdapter().getCount());
    }

    @Test
    public void mmsNoticeHasTheBubbleOfItsDirection() throws Exception {
        // received after the sent "Yes, at six"
        host.addMmsNotice(NUMBER, 4L);
        SmsHost.waitFor(() -> adapter.getCount() == 4);
        // Row 3 is the notice added above.
        View bubble = adapter.getView(3, null, list).findViewById(R.id.message_mms_bubble);
        // The bubble's background must be created from the incoming background drawable.
        assertEquals(R.drawable.ic_message_incoming_bg, shadowOf(bubble.getBackground()).getCreatedFromResId());
    }

    @Test
    public void batchDeletesAfterConfirmingAndCopies() throws Exception {
        // a long press starts batch mode with that message chosen
        adapter.getView(0, null, list).performLongClick();
        assertTrue(adapter.hasSelection());
        // With batch mode on, a plain click adds row 1 to the selection.
        adapter.getView(1, null, list).performClick();
        assertEquals(2, adapter.getSelectedItems().size());

        activity.findViewById(R.id.delete_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Nothing is deleted before the dialog is confirmed.
        assertEquals(3, host.count(null));
        confirm.findViewById(R.id.confirm_dialog_positive).performClick();
        // Rows 0 and 1 go, leaving Yes, at six.
        SmsHost.waitFor(() -> host.count(null) == 1);
        assertFalse(adapter.hasSelection());
        SmsHost.waitFor(() -> adapter.getCount() == 1);

        adapter.getView(0, null, list).performLongClick();
        // Copying puts the chosen body on the clipboard and ends batch mode.
        activity.findViewById(R.id.copy_tv).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Yes, at six", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(adapter.hasSelection());
    }

    @Test
    public void headerBlocksAndDeletesConversation() throws Exception {
        // Block and then unblock, each chosen from the header menu by its label.
        SmsHost.chooseFromMenu(activity, app.getString(R.string.global_block));
        assertTrue(BlockListDao.isBlocked(app, NUMBER));
        SmsHost.chooseFromMenu(activity, app.getString(R.string.whost_after_call_unblock));
        assertFalse(BlockListDao.isBlocked(app, NUMBER));

        SmsHost.chooseFromMenu(activity, app.getString(R.string.global_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive).performClick();
        // Deleting the conversation removes all its messages and closes the screen.
        assertEquals(0, host.count(null));
        assertTrue(activity.isFinishing());
    }
}
