/*
 * Robolectric tests for AddTagForNumberActivity, each run against a fresh NumDetailHost that is
 * stopped afterwards. The activity is started for a number, a button is clicked, and the result is
 * checked in three places: whether the activity finishes or starts another, what a
 * CallHistoryEvent for the number holds, and what the server's lookup endpoint returns.
 */
package com.renrelix.callmonitor.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.renrelix.callmonitor.model.CallHistoryEvent;
import com.renrelix.numdetail.NumDetailHost;
import com.rensaza.callerid.R;
import com.rensaza.phone.main.AddTagDetailActivity;
import com.rensaza.phone.util.ServerConfig;
import com.rensaza.phone.util.TagResourceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AddTagForNumberActivityTest {
    private NumDetailHost host;

    @Before
    public void setUp() throws Exception {
        host = new NumDetailHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Starts the activity through the host with the number passed in EXTRA_PHONE_NUMBER.
     */
    private AddTagForNumberActivity open(String number) throws Exception {
        Intent intent = new Intent(host.app, AddTagForNumberActivity.class).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        return host.start(AddTagForNumberActivity.class, intent);
    }

    /**
     * Calls the server's lookup endpoint directly, URL-encoding the number so its leading + is not
     * read as a space. The \A delimiter makes Scanner return the whole body as one token.
     */
    private JSONObject lookup(String number) throws Exception {
        try (InputStream in = new URL(ServerConfig.url("/api/number/lookup?number=" + URLEncoder.encode(number, "UTF-8")))
                .openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    @Test
    public void spamStoresTheSpamTagAndReportsIt() throws Exception {
        AddTagForNumberActivity activity = open("+14155550131");
        // The number shown must be the one passed in the intent, unchanged.
        assertEquals("+14155550131", ((TextView) activity.findViewById(R.id.d7)).getText().toString());

        activity.findViewById(R.id.df).performClick();
        // host.settle() runs before any stored state is read back.
        host.settle();

        assertTrue(activity.isFinishing());
        // The stored type and tag are read through a CallHistoryEvent built for the number; the
        // tag must be the name TagResourceManager gives for type 14.
        CallHistoryEvent stored = new CallHistoryEvent("+14155550131", false, false);
        assertEquals(14, stored.type);
        assertEquals(host.app.getString(TagResourceManager.getInstance().getTagNameRes(14)), stored.tag);
        // The server must hold the same type 14 for this number.
        assertEquals(14, lookup("+14155550131").getInt("type"));
    }

    @Test
    public void notSpamHandsTheNumberToTheTagPageAndCloseStoresNothing() throws Exception {
        AddTagForNumberActivity activity = open("+14155550132");
        activity.findViewById(R.id.dg).performClick();
        // getNextStartedActivity returns the intent the activity launched, without starting it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddTagDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("+14155550132", next.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
        assertTrue(activity.isFinishing());

        // A second number keeps anything stored in the first half of the test from affecting this
        // check.
        AddTagForNumberActivity closed = open("+14155550133");
        closed.findViewById(R.id.d5).performClick();
        host.settle();
        assertTrue(closed.isFinishing());
        // A null tag here and a server count of 0 show that this click left no record locally or
        // on the server.
        assertNull(new CallHistoryEvent("+14155550133", false, false).tag);
        assertEquals(0, lookup("+14155550133").getInt("count"));
    }
}
