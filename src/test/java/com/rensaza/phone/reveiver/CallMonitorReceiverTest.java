/*
 * Tests how incoming-call broadcasts play out through CallTestSupport: each phoneState call sends
 * the host's broadcast and settles the main looper, the started CallMonitorService and the
 * background work, after which the overlay in the window manager and the state in CallStatusHolder
 * are checked. Caller details come from numbers the server reports and from the shipped local
 * database. Blocking comes from the block list, the hidden-number setting, a stored spam answer
 * and a shipped type, and a number is let through again from the card shown after its blocked
 * call.
 */
package com.rensaza.phone.reveiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.dao.BlockLogDao;
import com.rensaza.phone.database.DaoSessionHolder;
import com.rensaza.phone.main.AddTagForNumberActivity;
import com.rensaza.phone.main.BlockListTest;
import com.rensaza.phone.main.BottomSheetActivity;
import com.rensaza.phone.main.SettingActivity;
import com.rensaza.phone.util.CallStatusHolder;
import com.rensaza.phone.widget.FloatPhoneView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallMonitorReceiverTest {

    /**
     * Built anew before each test, so each test starts its own server and an idle call state.
     */
    private CallTestSupport calls;

    @Before
    public void setUp() throws Exception {
        calls = new CallTestSupport();
    }

    @After
    public void tearDown() {
        // Stops the server and puts CallStatusHolder back to idle; the holder is static and would
        // otherwise carry one test's call into the next.
        calls.stop();
    }

    /**
     * Reads the text of the overlay's view with the given id; the cast fails if that id is not a
     * TextView.
     */
    private static String text(FloatPhoneView overlay, int id) {
        return ((TextView) overlay.findViewById(id)).getText().toString();
    }

    @Test
    public void ringingShowsWhatTheServerAndTheLocalDatabaseKnowAndIdleRemovesIt() throws Exception {
        // The report comes before the ringing broadcast, so the server already knows the name and
        // type when the overlay is filled.
        calls.server.numbers.report("+13035550166", "Finance & insurance", 2, "Acme Insurance");
        calls.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+13035550166");
        FloatPhoneView overlay = calls.overlay();
        assertNotNull(overlay);
        assertEquals("Acme Insurance", text(overlay, R.id.callerName));
        assertEquals("Finance & insurance", text(overlay, R.id.number_type));
        // The card is as tall as what it shows, so the drag tip under it stays in view.
        View card = overlay.findViewById(R.id.float_top);
        // The card's height must equal the bottom of phone_top plus the card's bottom padding, so
        // the card ends right under its content.
        assertEquals(overlay.findViewById(R.id.phone_top).getBottom() + card.getPaddingBottom(), card.getHeight());
        calls.phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+13035550166");
        // Idle takes the overlay off the window manager, so overlay() finds none.
        assertNull(calls.overlay());

        // A number of the shipped database: its title and type.
        calls.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+13105550112");
        overlay = calls.overlay();
        assertEquals("First Harbor Bank", text(overlay, R.id.callerName));
        assertEquals("Finance & insurance", text(overlay, R.id.number_type));
        calls.phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+13105550112");

        // One without details: its title stays once the server has answered too.
        calls.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+14155550190");
        assertEquals("QuickShip Couriers", text(calls.overlay(), R.id.callerName));
        calls.phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+14155550190");
        // and gives way to the server's name once the server knows one
        calls.server.numbers.report("+14155550190", "Finance & insurance", 2, "QuickShip Express");
        // The same number rings again after the server learned a name; the overlay now shows the
        // server's name instead of the local title.
        calls.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+14155550190");
        assertEquals("QuickShip Express", text(calls.overlay(), R.id.callerName));
    }

    @Test
    public void blacklistedNumberIsBlockedWithoutOverlay() throws Exception {
        BlockListTest.block("+13035550101");
        BlockLogDao blockLog = DaoSessionHolder.getInstance(calls.app).getSession().getBlockLogDao();
        long blocked = blockLog.count();
        calls.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+13035550101");
        // The holder holds 5 for this blocked call, and the block log grows by exactly one entry.
        assertEquals(5, CallStatusHolder.INSTANCE.getState());
        assertEquals(blocked + 1, blockLog.count());
        assertNull(calls.overlay());
    }

    @Test
    public void hiddenCallerIsBlockedOnceTheSettingsBlockHiddenNumbers() throws Exception {
        // Clicking the control with id set_sc_hno in the settings screen turns on blocking of
        // hidden numbers; the broadcast then carries "Private" as the number.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.set_sc_hno).performClick();
        calls.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "Private");
        assertEquals(5, CallStatusHolder.INSTANCE.getState());
        assertNull(calls.overlay());
    }

    @Test
    public void firewallBlocksSpamTypesStoredOrShippedAndTheWhitelistLetsThemRing() throws Exception {
        // Stored: the user answered spam when asked about the number.
        Robolectric.buildActivity(AddTagForNumberActivity.class, new Intent(calls.app, AddTagForNumberActivity.class)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "+13035550102")).setup().get().findViewById(R.id.btn_doSpam).performClick();
        calls.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+13035550102");
        assertEquals(5, CallStatusHolder.INSTANCE.getState());
        assertNull(calls.overlay());
        // Idle with no number still returns the holder to state 1.
        calls.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(1, CallStatusHolder.INSTANCE.getState());

        // Shipped: the local database says scam.
        shadowOf(calls.app).clearNextStartedActivities();
        calls.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+16175550164");
        assertEquals(5, CallStatusHolder.INSTANCE.getState());
        assertNull(calls.overlay());
        calls.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        // Let through (whitelisted) on the card shown after the blocked call: rings on, with the overlay.
        Intent card = shadowOf(calls.app).getNextStartedActivity();
        // Clicking add_block_action on that card lets the number through; its next ring leaves the
        // holder at 3 and shows the overlay.
        Robolectric.buildActivity(BottomSheetActivity.class, card).setup().get().findViewById(R.id.add_block_action).performClick();
        calls.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+16175550164");
        assertEquals(3, CallStatusHolder.INSTANCE.getState());
        assertNotNull(calls.overlay());
    }
}
