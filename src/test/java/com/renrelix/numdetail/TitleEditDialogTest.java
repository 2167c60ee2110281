/*
 * A Robolectric test for TitleEditDialog with two numbers given as parallel lists of normalized
 * and raw forms. A blank or all-space name leaves the dialog open and saves nothing. A valid name
 * with the business choice is saved for both numbers, and it is returned to the caller as the
 * "title" extra with RESULT_OK.
 */
package com.renrelix.numdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.callmonitor.model.CallHistoryEvent;
import com.rensaza.callerid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TitleEditDialogTest {
    private static final String FIRST = "+14155550111";
    private static final String SECOND = "+14155550112";

    @Test
    public void savesTheNameAndTypeForEachNumberAndRefusesAnEmptyName() {
        // "format" holds the normalized numbers and "number" holds the raw ones, in the same
        // order, one pair per number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TitleEditDialog.class)
                .putExtra("format", new ArrayList<>(Arrays.asList(CallFormatter.normalizeNumber(FIRST),
                        CallFormatter.normalizeNumber(SECOND))))
                .putExtra("number", new ArrayList<>(Arrays.asList(FIRST, SECOND)))
                .putExtra("category", "numpage");
        TitleEditDialog dialog = Robolectric.buildActivity(TitleEditDialog.class, intent).setup().get();
        EditText input = dialog.findViewById(R.id.title_input);

        // a blank name leaves confirm disabled and, clicked anyway, saves nothing
        input.setText("");
        assertFalse(dialog.findViewById(R.id.confirm).isEnabled());
        // A name of only spaces counts as blank: after the click the dialog stays open and no
        // title is stored for FIRST.
        input.setText("   ");
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isFinishing());
        // The stored title is read back through CallHistoryEvent using the raw number.
        assertNull(new CallHistoryEvent(FIRST, false, false).title);

        input.setText("Joe's Pizza");
        // Choosing business before confirming is what makes the stored property 1 in the loop
        // below.
        dialog.findViewById(R.id.choice_business).performClick();
        dialog.findViewById(R.id.confirm).performClick();

        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals("Joe's Pizza", shadowOf(dialog).getResultIntent().getStringExtra("title"));
        // Both numbers get the same title and property, so one confirm writes one record per
        // number.
        for (String number : new String[]{FIRST, SECOND}) {
            CallHistoryEvent stored = new CallHistoryEvent(number, false, false);
            assertEquals("Joe's Pizza", stored.title);
            assertEquals(1, stored.property);
        }
    }
}
