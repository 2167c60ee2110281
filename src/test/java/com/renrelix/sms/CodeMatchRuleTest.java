package com.renrelix.sms;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrelix.smsui.SmsHost;
import com.rensaza.callerid.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CodeMatchRuleTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SmsHost.install(app);
        CodeMatchRule.parseCache(new JSONObject("{\"codepattern\":\"(\\\\d{4,6})\",\"keywords\":[\"code\"],"
                + "\"missingwords\":[\"loan\"],\"VIP\":[\"+15559990000\"],\"maxwordcount\":80}"));
    }

    private List<View> shownViews() {
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private void receive(String sender, String body) {
        app.sendOrderedBroadcast(SmsHost.deliverIntent(sender, body), null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void codeOfMatchingMessageShowsOnHeadsUpCard() {
        receive("+15550003333", "Your code is 482913, valid for 5 minutes");

        assertEquals(1, shownViews().size());
        TextView code = (TextView) shownViews().get(0).findViewById(R.id.heads_up_code);
        assertEquals("482913", code.getText().toString());
        // the card goes away after its display time
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, shownViews().size());
    }

    @Test
    public void messagesTheRuleDoesNotCoverShowNothing() {
        receive("+15550003333", "Meeting moved to 1530");
        receive("+15550003333", "Your loan code 482913");
        assertEquals(0, shownViews().size());
        // a VIP sender needs no keyword
        receive("+15559990000", "1234 is your PIN");
        assertEquals(1, shownViews().size());
    }

    @Test
    public void ruleWithoutKeywordsIsNotCached() throws Exception {
        CodeMatchRule rule = CodeMatchRule.parseCache(new JSONObject("{\"codepattern\":\"\\\\d+\",\"keywords\":[],"
                + "\"missingwords\":[],\"VIP\":[],\"maxwordcount\":10}"));
        assertEquals(false, rule.isValid());
        assertEquals("(\\d{4,6})", CodeMatchRule.readCacheMessagerule().codepattern);
        assertNull(CodeMatchRule.parseCache(new JSONObject("{\"codepattern\":\"\\\\d+\"}")));
    }
}
