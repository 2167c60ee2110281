/*
 * Robolectric tests for the number page in com.renrelix.main. One test clicks the same control
 * twice and checks the black state stored in ContactDatabase, the page's text, and a freshly
 * opened page after each step. It then checks the intent the history control starts. The other
 * test checks that the page closes when it is given no number.
 */
package com.renrelix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.db.ContactDatabase;
import com.rensaza.callerid.R;
import com.rensaza.phone.main.CallHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NumberDetailActivityTest {
    private static final String NUMBER = "+14155550141";

    @Test
    public void spamButtonBlocksAndUnblocksTheNumberAndHistoryOpensItsCalls() {
        // The page takes its number from the "phone_number" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NumberDetailActivity.class)
                .putExtra("phone_number", NUMBER);
        NumberDetailActivity activity = Robolectric.buildActivity(NumberDetailActivity.class, intent).setup().get();
        TextView spamText = activity.findViewById(R.id.ej);
        // The shown number is expected in CallFormatter.format form, not as the raw extra.
        assertEquals(CallFormatter.format(NUMBER), ((TextView) activity.findViewById(R.id.e9)).getText().toString());
        assertEquals(activity.getString(R.string.j3), spamText.getText().toString());

        // The stored black state is looked up under the normalized number, so the page must store
        // it in that form.
        activity.findViewById(R.id.eh).performClick();
        assertEquals(ContactDatabase.BLACK_BLOCKED,
                ContactDatabase.getInstance().getBlackState(CallFormatter.normalizeNumber(NUMBER)));
        assertEquals(activity.getString(R.string.j5), spamText.getText().toString());
        // Opened again, the page shows the blocked number in its spam theme.
        NumberDetailActivity again = Robolectric.buildActivity(NumberDetailActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.j5), ((TextView) again.findViewById(R.id.ej)).getText().toString());

        // A second click on the same view undoes the first, so the control toggles between
        // BLACK_BLOCKED and BLACK_NONE.
        activity.findViewById(R.id.eh).performClick();
        assertEquals(ContactDatabase.BLACK_NONE,
                ContactDatabase.getInstance().getBlackState(CallFormatter.normalizeNumber(NUMBER)));
        assertEquals(activity.getString(R.string.j3), spamText.getText().toString());

        activity.findViewById(R.id.ec).performClick();
        // The history intent is expected to carry the raw number under "number", not the
        // normalized form.
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(NUMBER, history.getStringExtra("number"));
    }

    @Test
    public void closesWithoutANumber() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NumberDetailActivity.class);
        // With no number extra, the page is already finishing once setup returns.
        assertTrue(Robolectric.buildActivity(NumberDetailActivity.class, intent).setup().get().isFinishing());
    }
}
