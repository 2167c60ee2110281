package com.renrelix.numdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.rensaza.callerid.R;
import com.rensaza.phone.main.NumberVerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NumSearchDetailActivityTest {
    private static final String NUMBER = "+14155550123";

    /**
     * This is rebuilt for every test, so each test talks to its own server.
     */
    private NumDetailHost host;

    @Before
    public void setUp() throws Exception {
        // The host's constructor starts a server and points ServerConfig.baseUrl at it, so it has
        // to run before any page is built.
        host = new NumDetailHost();
    }

    @After
    public void tearDown() {
        // This stops the server that this test's host started.
        host.stop();
    }

    @Test
    public void showsWhatTheLocalDataAndTheServerKnowOfTheSearchedNumber() throws Exception {
        // local: the user named the number and called it once; the server: others tagged it
        Intent name = new Intent(host.app, TitleEditDialog.class).putExtra("category", "numpage")
                .putExtra("format", new ArrayList<>(Arrays.asList(CallFormatter.normalizeNumber(NUMBER))))
                .putExtra("number", new ArrayList<>(Arrays.asList(NUMBER)));
        // The dialog gets the normalized and the raw number as lists of the same order, and saves
        // the name locally for the number.
        TitleEditDialog dialog = Robolectric.buildActivity(TitleEditDialog.class, name).setup().get();
        ((EditText) dialog.findViewById(R.id.title_input)).setText("Joe's Pizza");
        // The business choice is made before confirming so that it is saved along with the name.
        dialog.findViewById(R.id.choice_business).performClick();
        dialog.findViewById(R.id.confirm).performClick();
        host.call(NUMBER, CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis());
        host.server.numbers.report(NUMBER, "Delivery", 0, "Pizza Co");

        Bundle search = new Bundle();
        search.putString("search_id", "search-1");
        search.putString("number", NUMBER);
        search.putString("name", "Tony's Pizza");
        Intent intent = new Intent(host.app, NumSearchDetailActivity.class).putExtra("data", search);
        // start holds the background work until the page is shown, then runs the looper and the
        // work until both are quiet.
        NumSearchDetailActivity activity = host.start(NumSearchDetailActivity.class, intent);

        assertEquals("Delivery", ((TextView) activity.findViewById(R.id.tag_name_tv)).getText().toString());
        assertEquals(host.app.getString(R.string.number_detail_report_by_you),
                ((TextView) activity.findViewById(R.id.num_detail_digest)).getText().toString());
        // The name from the search Bundle is shown, not the "Joe's Pizza" title saved locally.
        assertEquals("Tony's Pizza", ((TextView) activity.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(NUMBER, ((TextView) activity.phoneList.findViewById(R.id.number_tv)).getText().toString());
        assertEquals(View.GONE, activity.phoneList.findViewById(R.id.carrier_tv).getVisibility());
        // Only the single incoming call added above is listed.
        assertEquals(1, activity.callLogList.getCalllogList().size());

        // opened again, its loads come back before it shows: the header still shows the search name
        ActivityController<NumSearchDetailActivity> again = Robolectric.buildActivity(NumSearchDetailActivity.class, intent).create();
        // Only create runs first, and settle lets the loads finish before start, resume and
        // visible. This is the reverse of the order used by host.start.
        host.settle();
        again.start().resume().visible();
        host.settle();
        assertEquals("Tony's Pizza", ((TextView) again.get().findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void askingAboutALockedResultNeedsALoginAndGoesToTheServerOnce() throws Exception {
        Bundle search = new Bundle();
        search.putString("search_id", "search-2");
        // The Bundle has only the last four digits and no number, which is what gives the page its
        // ask control.
        search.putString("tail4", "0150");
        Intent intent = new Intent(host.app, NumSearchDetailActivity.class).putExtra("data", search);
        NumSearchDetailActivity activity = host.start(NumSearchDetailActivity.class, intent);
        assertEquals("0150", ((TextView) activity.findViewById(R.id.tail4_tv)).getText().toString());
        TextView ask = activity.findViewById(R.id.ask_tv);
        assertEquals(host.app.getString(R.string.search_detail_ask), ask.getText().toString());

        // Without a login, the click shows a dialog and sends nothing, so the server's ask count
        // for search-2 stays 0.
        ask.performClick();
        host.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, host.server.searches.asks("search-2"));

        // LOG IN verifies the user's number; back on the page, its ask-now dialog sends the ask
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive).performClick();
        // The dialog's positive button starts the login page for a result, and the test captures
        // that intent.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The SIM is set to ready before the verify page is built, and the verify page sees that
        // state.
        shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        NumberVerifyActivity verify = Robolectric.buildActivity(NumberVerifyActivity.class, login).setup().get();
        verify.findViewById(R.id.number_setup).performClick();
        host.settle();
        ((EditText) verify.findViewById(R.id.mEditTextFirstName)).setText("Ada");
        ((EditText) verify.findViewById(R.id.mEditTextLastName)).setText("Lovelace");
        ((EditText) verify.findViewById(R.id.phone_number_et)).setText("4155550100");
        verify.findViewById(R.id.phone_number_verify).performClick();
        host.settle();
        String code = host.server.sms.codeFor("4155550100", "us");
        int[] boxes = {R.id.code1, R.id.code2, R.id.code3, R.id.code4, R.id.code5};
        // Each of the five boxes takes one character of the code, and the final settle lets
        // verification finish so that the page closes itself.
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) verify.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        host.settle();
        assertTrue(verify.isFinishing());
        // The result is handed back to the search page by hand, with the code the verify page set.
        shadowOf(activity).receiveResult(login, shadowOf(verify).getResultCode(), null);
        // After the result comes back, the latest dialog's positive button is what sends the ask,
        // which brings the count to 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive).performClick();
        host.settle();
        assertEquals(1, host.server.searches.asks("search-2"));
        // A second click on ask does not reach the server again: the count stays at 1.
        ask.performClick();
        host.settle();
        assertEquals(1, host.server.searches.asks("search-2"));
        // The latest toast carries the masked tail "****0150" in the success text.
        assertEquals(host.app.getString(R.string.search_send_success, "****0150"), ShadowToast.getTextOfLatestToast());
    }
}
