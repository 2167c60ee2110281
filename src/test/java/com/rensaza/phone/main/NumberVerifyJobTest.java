/*
 * Runs the number verification flow against a local AppServer. The user's name, number and country
 * go out, the server keeps an issued code per number and region, and entering that code signs the
 * user in, whether it is typed into five boxes or read from an incoming SMS. setUp points
 * ServerConfig.baseUrl at the server and marks the SIM ready, and openVerify builds
 * NumberVerifyActivity and moves past its first step. sendNumber and typeCode fill the forms,
 * while waitFor polls and idles the main looper so results posted from background work get
 * applied. tearDown stops the server and closes any home screen opened through openHome.
 */
package com.rensaza.phone.main;

import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.View;
import android.support.v4.util.Pair;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelix.smsui.SmsHost;
import com.rensaza.callerid.R;
import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.fragment.NumberVerifyFragment;
import com.rensaza.phone.fragment.VerifyCodeInputFragment;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.PrefsUtil;
import com.rensaza.phone.util.ServerConfig;
import com.rensaza.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Verify job: a number and country go out to the server stand-in, its code signs the user in. */
@RunWith(RobolectricTestRunner.class)
public class NumberVerifyJobTest {

    private static final String NUMBER = "2015550123";

    private AppServer server;
    private NumberVerifyActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        // Every request the app makes for the rest of the test goes to this server.
        ServerConfig.baseUrl = server.baseUrl();
        Context app = RuntimeEnvironment.getApplication();
        // The SIM is reported as ready before any screen opens, so the verify screen sees a usable
        // SIM.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
    }

    /**
     * Kept so a test can recreate the activity the way a screen turn does.
     */
    private ActivityController<NumberVerifyActivity> controller;

    private void openVerify(Intent intent) {
        controller = Robolectric.buildActivity(NumberVerifyActivity.class, intent).setup();
        activity = controller.get();
        // Clicking number_setup moves on to the number form; idling runs the fragment change the
        // click posts.
        activity.findViewById(R.id.number_setup).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
        StartPageTest.closeHomes();
    }

    /**
     * Polls up to 500 times, sleeping 10 ms between rounds (about five seconds plus idle time),
     * and runs pending main-looper work before each check; fails the test if the condition never
     * holds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private void sendNumber(String number) {
        ((EditText) activity.findViewById(R.id.mEditTextFirstName)).setText("Ada");
        ((EditText) activity.findViewById(R.id.mEditTextLastName)).setText("Lovelace");
        ((EditText) activity.findViewById(R.id.phone_number_et)).setText(number);
        // With no country picked, the code shows +1, and the issued code is then looked up under
        // region "us".
        assertEquals("+1", ((TextView) activity.findViewById(R.id.country_code_tv)).getText().toString());
        activity.findViewById(R.id.phone_number_verify).performClick();
    }

    private void typeCode(String code) {
        int[] boxes = {R.id.code1, R.id.code2, R.id.code3, R.id.code4, R.id.code5};
        // Each box gets one character, so the code needs at least five characters and only its
        // first five are used.
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) activity.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    private String codeSent() throws Exception {
        // Waits for both the issued code on the server and the switch to the code input step, so
        // the boxes typed into belong to that step.
        waitFor(() -> server.sms.codeFor(NUMBER, "us") != null
                && activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof VerifyCodeInputFragment);
        return server.sms.codeFor(NUMBER, "us");
    }

    @Test
    public void issuedCodeSignsTheUserIn() throws Exception {
        MainActivity home = StartPageTest.openHome();
        home.findViewById(R.id.mLogOutLayout).performClick();
        // Logging in from the home screen opens verification for a result, which is handed back to
        // home further down.
        Intent verify = shadowOf(home).getNextStartedActivityForResult().intent;
        openVerify(verify);
        sendNumber(NUMBER);
        typeCode(codeSent());

        waitFor(() -> activity.isFinishing());
        // The activity finishes with result code 222, and that code is what gets handed to the
        // home screen below.
        assertEquals(222, shadowOf(activity).getResultCode());
        assertEquals(NUMBER, AppSettings.getUserNumber());
        assertTrue(PrefsUtil.isLoggedIn());
        // A code is gone from the server once it has been used.
        assertNull(server.sms.codeFor(NUMBER, "us"));

        // Handing the result back makes home switch from the logged-out area to the logged-in one,
        // which shows the name and number.
        shadowOf(home).receiveResult(verify, shadowOf(activity).getResultCode(), null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.mLogInLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.mLogOutLayout).getVisibility());
        assertEquals("Ada Lovelace", ((TextView) home.findViewById(R.id.mUserID)).getText().toString());
        assertEquals(NUMBER, ((TextView) home.findViewById(R.id.mUserNumber)).getText().toString());
        home.findViewById(R.id.mLogInLayout).performClick();
        assertEquals(UserDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codeReadFromTheSmsFillsTheBoxesAndSignsTheUserIn() throws Exception {
        String code = codeSentFor();
        // The code travels inside the message body of an ordered SMS_RECEIVED broadcast, the way
        // an incoming text arrives.
        Intent sms = SmsHost.deliverIntent("+15550009999", "Your verification code is " + code)
                .setAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(sms, null);

        waitFor(() -> activity.isFinishing());
        // substring(4) is the code's fifth digit, which lands in the last box; for code 48213 that
        // is "3".
        assertEquals(code.substring(4), ((EditText) activity.findViewById(R.id.code5)).getText().toString());
        assertEquals(NUMBER, AppSettings.getUserNumber());
        // the code goes out once: no refusal of a second send follows the success message
        BackgroundExecutor.getInstance().submit(() -> { }).get();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void wrongCodeIsRefusedWithItsMessage() throws Exception {
        String code = codeSentFor();
        // Builds a five-digit code one above the real one, wrapping 99999 to 10000. For 12345,
        // (12345 - 9999) % 90000 = 2346, giving 12346; for 99999 the remainder is 0, giving 10000.
        // This holds for codes from 10000 to 99999.
        String wrong = String.valueOf(10000 + (Integer.parseInt(code) - 9999) % 90000);
        typeCode(wrong);

        String message = activity.getString(R.string.number_verify_code_error);
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(AppSettings.getUserNumber());
        // A refused code stays on the server, unlike one that was used.
        assertEquals(code, server.sms.codeFor(NUMBER, "us"));
    }

    /**
     * Opens verification without the home screen and returns the code issued for NUMBER.
     */
    private String codeSentFor() throws Exception {
        openVerify(new Intent());
        sendNumber(NUMBER);
        return codeSent();
    }

    @Test
    public void turningTheScreenKeepsTheStep() throws Exception {
        openVerify(new Intent());
        // recreate() destroys and rebuilds the activity as a rotation does, and the step being
        // shown must survive it.
        activity = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof NumberVerifyFragment);

        sendNumber(NUMBER);
        codeSent();
        activity = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof VerifyCodeInputFragment);
        // After the rebuild, the code is read from the server again and sent by SMS, so the new
        // screen must still be listening.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(SmsHost.deliverIntent("+15550009999",
                "Your verification code is " + server.sms.codeFor(NUMBER, "us")).setAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION), null);
        waitFor(() -> activity.isFinishing());
        assertEquals(NUMBER, AppSettings.getUserNumber());
    }

    @Test
    public void emptyNumberIsRefused() throws Exception {
        openVerify(new Intent());
        // An empty number must be caught before any request: the tip shows and no code is issued.
        sendNumber("");
        shadowOf(getMainLooper()).idle();

        TextView tip = (TextView) activity.findViewById(R.id.tip1);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(activity.getString(R.string.number_verify_error_tip2), tip.getText().toString());
        // A short pause lets a request reach the server, if one went out, before the check.
        Thread.sleep(100);
        assertNull(server.sms.codeFor("", "us"));
        // The progress overlay stays hidden because nothing is waiting on the server.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar_frame).getVisibility());
    }

    @Test
    public void pickedCountryGoesOutWithTheNumber() throws Exception {
        openVerify(new Intent());
        activity.findViewById(R.id.country_code_tv).performClick();
        shadowOf(getMainLooper()).idle();
        ListView countries = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.country_code_listview);
        // The list fills asynchronously, so the test waits until it has entries before searching
        // it.
        waitFor(() -> countries.getAdapter().getCount() > 0);
        int position = 0;
        // Items are Pair entries whose first value is the country name; the loop stops at the
        // first match.
        while (!"United Kingdom".equals(((Pair<?, ?>) countries.getAdapter().getItem(position)).first)) {
            position++;
        }
        countries.performItemClick(null, position, position);
        shadowOf(getMainLooper()).idle();

        assertEquals("+44", ((TextView) activity.findViewById(R.id.country_code_tv)).getText().toString());
        ((EditText) activity.findViewById(R.id.mEditTextFirstName)).setText("Ada");
        ((EditText) activity.findViewById(R.id.mEditTextLastName)).setText("Lovelace");
        ((EditText) activity.findViewById(R.id.phone_number_et)).setText(NUMBER);
        activity.findViewById(R.id.phone_number_verify).performClick();
        // Waits until the activity's countryCode reads "44" after the send, and then expects a
        // code stored under region "gb".
        waitFor(() -> "44".equals(activity.countryCode));
        assertTrue(server.sms.codeFor(NUMBER, "gb") != null);
    }
}
