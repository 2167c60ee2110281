package com.renrelix.numdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.widget.TextView;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.db.CallDatabase;
import com.rensaza.callerid.R;
import com.rensaza.phone.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NumSearchDetailActivityTest {
    private static final String NUMBER = "+14155550123";

    private NumDetailHost host;

    @Before
    public void setUp() throws Exception {
        host = new NumDetailHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void showsWhatTheLocalDataAndTheServerKnowOfTheSearchedNumber() throws Exception {
        // local: the user named the number and called it once; the server: others tagged it
        CallDatabase.getInstance().saveTitle(CallFormatter.normalizeNumber(NUMBER), NUMBER, "Joe's Pizza", 1, -1);
        host.call(NUMBER, CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis());
        host.server.numbers.report(NUMBER, "Delivery", 0, "Pizza Co");

        Bundle search = new Bundle();
        search.putString("search_id", "search-1");
        search.putString("number", NUMBER);
        Intent intent = new Intent(host.app, NumSearchDetailActivity.class).putExtra("data", search);
        NumSearchDetailActivity activity = host.start(NumSearchDetailActivity.class, intent);

        assertEquals("Delivery", ((TextView) activity.findViewById(R.id.tag_name_tv)).getText().toString());
        assertEquals(host.app.getString(R.string.number_detail_report_by_you),
                ((TextView) activity.findViewById(R.id.num_detail_digest)).getText().toString());
        assertEquals(NUMBER, ((TextView) activity.phoneList.findViewById(R.id.number_tv)).getText().toString());
        assertEquals(1, activity.callLogList.getCalllogList().size());
    }

    @Test
    public void askingAboutALockedResultNeedsALoginAndGoesToTheServerOnce() throws Exception {
        Bundle search = new Bundle();
        search.putString("search_id", "search-2");
        search.putString("tail4", "0150");
        Intent intent = new Intent(host.app, NumSearchDetailActivity.class).putExtra("data", search);
        NumSearchDetailActivity activity = host.start(NumSearchDetailActivity.class, intent);
        assertEquals("0150", ((TextView) activity.findViewById(R.id.tail4_tv)).getText().toString());
        TextView ask = activity.findViewById(R.id.ask_tv);
        assertEquals(host.app.getString(R.string.search_detail_ask), ask.getText().toString());

        ask.performClick();
        host.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, host.server.searches.asks("search-2"));

        PrefsUtil.setVerifiedNumber("+14155550100");
        ask.performClick();
        host.settle();
        ask.performClick();
        host.settle();
        assertEquals(1, host.server.searches.asks("search-2"));
        assertEquals(host.app.getString(R.string.search_send_success, "****0150"), ShadowToast.getTextOfLatestToast());
    }
}
