/*
 * Drives the after-call card through CallTestSupport: a ringing and then idle phone-state
 * broadcast makes the app start BottomSheetActivity. The test builds the card from that captured
 * intent and clicks through its buttons. A fresh CallTestSupport is made before each test and
 * stopped after it. Further tests check that a card reused through newIntent resets its labels for
 * another caller, and that a call longer than a minute offers Add2ContactsActivity instead.
 */
package com.rensaza.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.reveiver.CallTestSupport;
import com.rensaza.phone.util.PhoneNumberUtil2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetActivityTest {

    /**
     * This number serves as an ordinary caller; the second test sets it against the spam number
     * "+12025550143".
     */
    private static final String NUMBER = "+13035550177";

    private CallTestSupport calls;

    @Before
    public void setUp() throws Exception {
        calls = new CallTestSupport();
    }

    @After
    public void tearDown() {
        calls.stop();
    }

    @Test
    public void afterACallTheCardOpensForTheNumberAndItsButtonsDoWhatTheySay() throws Exception {
        Application app = calls.app;
        // Ringing followed directly by idle is a call that was never answered, and it ends with
        // the card being started.
        calls.phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        calls.phoneState(TelephonyManager.EXTRA_STATE_IDLE, NUMBER);
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(BottomSheetActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(NUMBER, card.getStringExtra(Intent.EXTRA_PHONE_NUMBER));

        // The card is built from the intent the app itself started, so it gets the number through
        // EXTRA_PHONE_NUMBER.
        BottomSheetActivity activity = Robolectric.buildActivity(BottomSheetActivity.class, card).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        TextView blockLabel = activity.findViewById(R.id.add_block_info);

        activity.findViewById(R.id.add_block_action).performClick();
        // The store is checked with the normalized number, so the card must normalize before it
        // blocks. The label then flips to the unblock text, and a second click reverses both.
        assertTrue(BlockListManager.getInstance().isBlacklisted(PhoneNumberUtil2.normalize(NUMBER)));
        assertEquals(activity.getString(R.string.whost_after_call_unblock), blockLabel.getText().toString());
        activity.findViewById(R.id.add_block_action).performClick();
        assertFalse(BlockListManager.getInstance().isBlacklisted(PhoneNumberUtil2.normalize(NUMBER)));

        activity.findViewById(R.id.add_contact_action).performClick();
        // getNextStartedActivity takes intents from the app's queue one at a time, so each check
        // reads the intent from the click just before it.
        Intent contact = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals(NUMBER, contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        activity.findViewById(R.id.add_tag_action).performClick();
        // The tag screen is started for a result, so its intent is read from the separate
        // for-result queue.
        Intent tag = shadow.getNextStartedActivityForResult().intent;
        assertEquals(AddTagDetailActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals(NUMBER, tag.getStringExtra(Intent.EXTRA_PHONE_NUMBER));

        activity.findViewById(R.id.sms_send_lable).performClick();
        Intent sms = shadowOf(app).getNextStartedActivity();
        // The SMS intent carries the number as the scheme-specific part of an "smsto" URI.
        assertEquals("smsto", sms.getData().getScheme());
        assertEquals(NUMBER, sms.getData().getSchemeSpecificPart());

        activity.findViewById(R.id.add_call_action).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(NUMBER, call.getData().getSchemeSpecificPart());

        activity.findViewById(R.id.detail_btn).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(NUMBER, detail.getStringExtra("phone_number"));
        // The detail button is the only one here that must also finish the card.
        assertTrue(activity.isFinishing());
    }

    /** A card still open for the shipped spam number (type 14) shows the next, unknown caller as it is. */
    @Test
    public void aCardReusedForAnUnknownCallerDropsTheSpamNumbersType() throws Exception {
        calls.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12025550143");
        calls.phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+12025550143");
        ActivityController<BottomSheetActivity> card = Robolectric.buildActivity(BottomSheetActivity.class,
                shadowOf(calls.app).getNextStartedActivity()).setup();
        TextView callType = card.get().findViewById(R.id.call_type_info);
        // The first caller, the spam number, is labelled with the blocked-call text.
        assertEquals(card.get().getString(R.string.whost_blocked_call_from), callType.getText().toString());

        calls.phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        calls.phoneState(TelephonyManager.EXTRA_STATE_IDLE, NUMBER);
        // The second card intent goes to the same activity instance, so both the call-type label
        // and the block label must be reset from the new number.
        card.newIntent(shadowOf(calls.app).getNextStartedActivity());
        assertEquals(card.get().getString(R.string.whost_incoming_call_from), callType.getText().toString());
        assertEquals(card.get().getString(R.string.whost_after_call_block_report),
                ((TextView) card.get().findViewById(R.id.add_block_info)).getText().toString());
    }

    /** The call's length is timed on the emulated clock that idleFor moves. */
    @Test
    @Config(instrumentedPackages = "com.rensaza.phone.util.CallRecordTracker")
    public void afterACallOfAMinuteTheNumberIsOfferedToContacts() throws Exception {
        calls.phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        calls.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, NUMBER);
        // The call is answered, and idleFor advances the emulated clock by two minutes, more than
        // the one-minute length the test name sets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        calls.phoneState(TelephonyManager.EXTRA_STATE_IDLE, NUMBER);
        Intent offer = shadowOf(calls.app).getNextStartedActivity();
        // After a call this long, the app must start the add-to-contacts offer instead of the
        // card.
        assertEquals(Add2ContactsActivity.class.getName(), offer.getComponent().getClassName());

        Add2ContactsActivity window = Robolectric.buildActivity(Add2ContactsActivity.class, offer).setup().get();
        window.findViewById(R.id.add_contact_action).performClick();
        // The offer's add button must pass the caller's number to the contact insert intent.
        assertEquals(NUMBER, shadowOf(calls.app).getNextStartedActivity().getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }
}
