/*
 * Checks the contact detail and tagging screens against a local AppServer whose numbers store
 * takes reports and counts them by type. The detail shows the name others reported, opens the tag
 * screen for a result, toggles the block list and opens the system insert-contact screen. The tag
 * screen stores the chosen tag through BlockListManager and reports it to the server. The
 * after-call screen stores a spam type at once, or else hands off to the tag screen.
 * BlockListTest.settle is called after each step before any state is checked.
 */
package com.rensaza.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.GridView;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.model.TagItem;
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
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TagAndDetailTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        // Every report and lookup the app makes during the test goes to this server.
        ServerConfig.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static ContactDetailActivity openDetail(String number) throws Exception {
        // The number travels in the phone_number extra, and settle runs before any views are read.
        ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class).putExtra("phone_number", number))
                .setup().get();
        BlockListTest.settle();
        return activity;
    }

    @Test
    public void tagChosenIsStoredReportedAndShownOnTheDetail() throws Exception {
        // Other users reported the number as a hotel (type 6) twice: that tag comes first.
        server.numbers.report("4155550123", "Hotel", 6, null);
        // The second report supplies a name, which the detail shows.
        server.numbers.report("4155550123", "Hotel", 6, "Grand Hotel");
        ContactDetailActivity detail = openDetail("4155550123");
        assertEquals("Grand Hotel", ((TextView) detail.findViewById(R.id.mNameTv)).getText().toString());

        detail.findViewById(R.id.mAddTagTv).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        AddTagDetailActivity tagScreen = Robolectric.buildActivity(AddTagDetailActivity.class, request.intent)
                .setup().get();
        BlockListTest.settle();
        GridView grid = (GridView) tagScreen.findViewById(R.id.tag_grid);
        // The most-reported type is offered first, here hotel with its two reports.
        TagItem first = (TagItem) grid.getAdapter().getItem(0);
        assertEquals(R.string.phonenumber_tag_hotel, first.nameRes);
        // "More" (the ninth cell) shows the other tags and then "save contact".
        grid.getOnItemClickListener().onItemClick(grid, null, 8, 8);
        // Advances the main looper clock by 400 ms, so delayed work posted by the expansion runs
        // before the cells are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(15, grid.getAdapter().getCount());
        assertEquals(R.string.detail_save_contact, ((TagItem) grid.getAdapter().getItem(14)).nameRes);

        grid.getOnItemClickListener().onItemClick(grid, null, 0, 0);
        BlockListTest.settle();

        // The tag is stored under the number with +1 prefixed, the default country code.
        FantasticFour stored = BlockListManager.getInstance().find("+14155550123");
        assertEquals("Hotel", stored.getTag());
        assertEquals(Integer.valueOf(6), stored.getType());
        // Two earlier reports plus this choice make three for type 6.
        assertEquals(Integer.valueOf(3), server.numbers.typeCounts("4155550123").get(6));
        assertTrue(tagScreen.isFinishing());

        // The tag screen's result intent goes back to the detail, which then shows the chosen tag
        // name.
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(tagScreen).getResultIntent());
        assertEquals("Hotel", ((TextView) detail.findViewById(R.id.mTagName)).getText().toString());
    }

    @Test
    public void blockButtonTogglesTheStoredListAndAddContactOpensTheHostsInsertScreen() throws Exception {
        ContactDetailActivity detail = openDetail("4155550188");
        TextView blockText = (TextView) detail.findViewById(R.id.mBlockTv);
        // Nobody named the number: the number is its name, here and in its call history's title.
        assertEquals("4155550188", ((TextView) detail.findViewById(R.id.mNameTv)).getText().toString());
        detail.findViewById(R.id.mCallHistory).performClick();
        // The call history screen gets the number as its name extra.
        assertEquals("4155550188", shadowOf(detail).getNextStartedActivity().getStringExtra("name"));

        detail.findViewById(R.id.mBlockContainer).performClick();
        // The first click blocks the number and switches the label to unblock; the second click
        // undoes both.
        assertTrue(BlockListManager.getInstance().isBlack("+14155550188"));
        assertEquals(detail.getString(R.string.whost_after_call_unblock), blockText.getText().toString());

        detail.findViewById(R.id.mBlockContainer).performClick();
        assertFalse(BlockListManager.getInstance().isBlack("+14155550188"));
        assertEquals(detail.getString(R.string.whost_after_call_block_report), blockText.getText().toString());

        detail.findViewById(R.id.mContactContainer).performClick();
        // The insert intent is taken from the application's queue of started activities.
        Intent insert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
        // The number goes out as shown, without the +1 prefix.
        assertEquals("4155550188", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }
    @Test
    public void aDetailReusedForAnotherNumberShowsThatNumbersBlockState() throws Exception {
        // The number is blocked before the detail opens, so the first number shows the unblock
        // label.
        BlockListTest.block("4155550166");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class);
        ActivityController<ContactDetailActivity> detail = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent(intent).putExtra("phone_number", "4155550166")).setup();
        BlockListTest.settle();
        TextView blockText = (TextView) detail.get().findViewById(R.id.mBlockTv);
        assertEquals(detail.get().getString(R.string.whost_after_call_unblock), blockText.getText().toString());

        // newIntent reuses the same activity for an unblocked number, and the label must follow
        // the new number.
        detail.newIntent(new Intent(intent).putExtra("phone_number", "4155550167"));
        BlockListTest.settle();
        assertEquals(detail.get().getString(R.string.whost_after_call_block_report), blockText.getText().toString());
    }

    @Test
    public void spamAnswerAfterACallTagsTheNumberAsSpamAndTheOtherAsksForATag() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTagForNumberActivity.class)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "4155550177");
        // Both screens get the same intent, so they handle the same number.
        AddTagForNumberActivity spam = Robolectric.buildActivity(AddTagForNumberActivity.class, intent).setup().get();
        spam.findViewById(R.id.btn_doSpam).performClick();
        BlockListTest.settle();
        // The spam button stores type 14 locally and reports it to the server once.
        assertEquals(Integer.valueOf(14), BlockListManager.getInstance().find("+14155550177").getType());
        assertEquals(Integer.valueOf(1), server.numbers.typeCounts("4155550177").get(14));

        AddTagForNumberActivity other = Robolectric.buildActivity(AddTagForNumberActivity.class, intent).setup().get();
        other.findViewById(R.id.btn_doNotSpam).performClick();
        // "Not spam" hands the number to the tag screen and finishes the after-call screen.
        Intent next = shadowOf(other).getNextStartedActivity();
        assertEquals(AddTagDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4155550177", next.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
        assertTrue(other.isFinishing());
    }
}
