/*
 * Shows ConversationListFragment in a bare FragmentActivity over messages from SmsHost, with the
 * block-list provider registered under its authority. One test checks that a blacklisted sender's
 * conversation is left out and counted in the blocked header. The other blocks a conversation
 * through batch mode and checks that it leaves the list. Each test must call show, since tearDown
 * drives the controller that show creates.
 */
package com.renrelix.smsui;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.renrelix.smsui.conversation.ConversationAdapter;
import com.renrelix.smsui.db.BlockListDao;
import com.rensaza.callerid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    private static final String SPAMMER = "+15550001111";
    private static final String FRIEND = "+15550002222";
    private Application app;
    private SmsHost host;
    /**
     * Set only by show and torn down after each test.
     */
    private ActivityController<FragmentActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = SmsHost.install(app);
        // Registered in setUp so it exists before any test blocks a number or builds the list.
        Robolectric.setupContentProvider(com.renrelix.smsui.db.SMSBlockContentProvider.class, "com.rensaza.callerid.smsblock");
    }

    @After
    public void tearDown() {
        // the list stops listening to the app's number and contact changes
        controller.pause().stop().destroy();
    }

    private ConversationListFragment show() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        ConversationListFragment fragment = new ConversationListFragment();
        // commitNow adds the fragment at once, so its views exist when show returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static String number(ConversationAdapter adapter, int position) {
        // Each conversation is checked by its first recipient's number.
        return adapter.getItem(position).getRecipients().get(0).getNumber();
    }

    @Test
    public void listsConversationsWithoutBlacklistedSenderAndShowsBlockedHeader() throws Exception {
        // Blocked before the list is built, so its first load already has SPAMMER on the block
        // list.
        SmsHost.block(app, SPAMMER);
        // The arguments after the text are the date and the message type, where 1 is Telephony's
        // inbox type.
        host.addMessage(SPAMMER, "Cheap loans", 1000L, 1);
        host.addMessage(FRIEND, "See you at six", 2000L, 1);

        final ConversationListFragment fragment = show();
        // Waits for one conversation and a blocked header whose count reads 1, the single blocked
        // message.
        SmsHost.waitFor(() -> fragment.adapter.getItemCount() == 1 && fragment.blockHeader != null
                && "1".equals(((TextView) fragment.blockHeader.findViewById(R.id.block_count_tv)).getText().toString()));
        assertEquals(FRIEND, number(fragment.adapter, 0));
        assertEquals("See you at six", fragment.adapter.getItem(0).snippet);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.message_empty_frame).getVisibility());
    }

    @Test
    public void blockingSelectedConversationMovesItOutOfTheList() throws Exception {
        host.addMessage(FRIEND, "See you at six", 2000L, 1);
        final ConversationListFragment fragment = show();
        SmsHost.waitFor(() -> fragment.adapter.getItemCount() == 1);

        fragment.enterBatchMode();
        // Select-all picks FRIEND's only conversation, and the spam action is then enabled.
        fragment.selectAllBox.performClick();
        assertTrue(fragment.makeSpamView.isEnabled());
        fragment.makeSpamView.performClick();

        SmsHost.waitFor(() -> fragment.adapter.getItemCount() == 0 && fragment.blockHeader != null);
        assertTrue(BlockListDao.isBlocked(app, FRIEND));
        // Blocking also ends batch mode.
        assertTrue(!fragment.adapter.isBatchMode());
        assertNotNull(fragment.blockHeader);
    }
}
