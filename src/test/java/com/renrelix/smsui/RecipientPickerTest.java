/*
 * Checks that typing a number into the contact picker's search field and pressing Done finishes
 * the picker. It also checks that the picker opens the message list for that number, carrying the
 * body the picker was started with. The test then starts that message list from the captured
 * intent and waits until its compose field shows the body.
 */
package com.renrelix.smsui;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.rensaza.callerid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecipientPickerTest {

    @Test
    public void typedNumberOpensMessageListWithPrefilledBody() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The in-memory SMS store and default-SMS-app setup must be in place before the picker is
        // built, since the screens read messages and contacts through it.
        SmsHost.install(app);
        Intent start = new Intent(app, SMSContactsSelectActivity.class).putExtra("body", "Running late");
        SMSContactsSelectActivity picker = Robolectric.buildActivity(SMSContactsSelectActivity.class, start).setup().get();

        EditText search = (EditText) picker.findViewById(R.id.contacts_search);
        search.setText("5550004444");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertTrue(picker.isFinishing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5550004444", opened.getStringExtra("phonenumber"));
        assertEquals("Running late", opened.getStringExtra("message_body"));

        ActivityController<MessageListActivity> list = Robolectric.buildActivity(MessageListActivity.class, opened).setup();
        final EditText compose = (EditText) list.get().findViewById(R.id.compose_reply_text);
        // The compose field may be filled by work posted to the main looper, so waitFor idles it
        // and polls up to 300 times, 10 ms apart, before failing.
        SmsHost.waitFor(() -> "Running late".equals(compose.getText().toString()));
    }
}
