package com.renrelix.numdetail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.widget.TextView;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.db.CallDatabase;
import com.rensaza.callerid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        NumSearchDetailActivity activity = Robolectric.buildActivity(NumSearchDetailActivity.class, intent).setup().get();
        host.settle();

        assertEquals("Delivery", ((TextView) activity.findViewById(R.id.tag_name_tv)).getText().toString());
        assertEquals(host.app.getString(R.string.number_detail_report_by_you),
                ((TextView) activity.findViewById(R.id.num_detail_digest)).getText().toString());
        assertEquals(NUMBER, ((TextView) activity.phoneList.findViewById(R.id.number_tv)).getText().toString());
        assertEquals(1, activity.callLogList.getCalllogList().size());
    }
}
