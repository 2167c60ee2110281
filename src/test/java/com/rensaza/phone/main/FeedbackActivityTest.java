/*
 * Fills in the feedback form and presses the toolbar's done item, against a local AppServer that
 * is started for each test and named in ServerConfig.baseUrl. An empty message must show a toast
 * and send nothing, and a filled message must finish the screen and reach the server.
 */
package com.rensaza.phone.main;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.rensaza.callerid.R;
import com.rensaza.phone.util.ServerConfig;
import com.rensaza.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        ServerConfig.baseUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static FeedbackActivity send(String number, String content) {
        // The done action is fired through the toolbar menu's identifier, as a tap on the menu
        // item would fire it.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_number_et)).setText(number);
        ((EditText) activity.findViewById(R.id.feedback_content_et)).setText(content);
        ((Toolbar) activity.findViewById(R.id.feedback_toolbar)).getMenu().performIdentifierAction(R.id.menu_done, 0);
        return activity;
    }

    @Test
    public void anEmptyMessageIsRefusedWithItsMessage() {
        // A message of only spaces counts as empty.
        FeedbackActivity activity = send("5551234", "   ");
        assertEquals(activity.getString(R.string.feedback_messagenull_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(server.feedback.received().isEmpty());
    }

    @Test
    public void aFilledMessageReachesTheServer() throws Exception {
        // The number is entered with spaces around it, and the server must receive it trimmed.
        FeedbackActivity activity = send(" 5551234 ", "The card hides the dial pad");
        assertTrue(activity.isFinishing());
        // The sending ends after the screen finishes, so this polls up to 100 times at 50 ms
        // (about 5 s) for the server to record the message.
        for (int i = 0; i < 100 && server.feedback.received().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, server.feedback.received().size());
        assertArrayEquals(new String[]{"5551234", "The card hides the dial pad"}, server.feedback.received().get(0));
    }
}
