/*
 * Opens the drawer's screens one at a time with Robolectric and checks their titles, texts, list
 * rows and the activities their buttons start. Small helpers read a TextView by id from an
 * activity or a row view, the class of the next started activity, and the two texts of a list row.
 * The report-list test first files a report through AddTagForNumberActivity against a local
 * AppServer, so that the list has one row to show.
 */
package com.rensaza.phone.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.renrelix.privacycall.ui.PrivacyNumberSelectActivity;
import com.rensaza.callerid.R;
import com.rensaza.phone.util.ServerConfig;
import com.rensaza.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's screens, the agreement and the privacy policy open and show their data. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    private static String text(Activity activity, int id) {
        // The id must name a TextView on the activity; any other view type fails with
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String nextStarted(Activity activity) {
        // This takes the next intent from the activity's started queue. If nothing was started,
        // the queue yields null and getComponent throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The two texts of the list's row at position. */
    private static String row(Activity activity, int position) {
        // The looper is idled first so the adapter's posted updates are bound.
        // findViewHolderForAdapterPosition returns null for an unbound position, and the test
        // would then fail with an exception.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.content_recycle_list);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // The title and number are joined with one space, for example "Spam 555-1234".
        return text(item, R.id.report_item_title) + " " + text(item, R.id.report_item_number);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void reportListShowsTheReportedNumbers() throws Exception {
        AppServer server = AppServer.start();
        // The base URL must point at the local server before the click, since the report is sent
        // on the click.
        ServerConfig.baseUrl = server.baseUrl();
        Robolectric.buildActivity(AddTagForNumberActivity.class, new Intent().putExtra(Intent.EXTRA_PHONE_NUMBER, "555-1234"))
                .setup().get().findViewById(R.id.btn_doSpam).performClick();
        BlockListTest.settle();
        // The server is stopped before the list opens, so the row asserted below must come from
        // what was stored when the report was made.
        server.stop();
        Activity activity = Robolectric.buildActivity(ReportInfoManagerActivity.class,
                new Intent().putExtra("display", 1)).setup().get();
        assertEquals("My reports", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_recycle_list).getVisibility());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.content_recycle_list)).getAdapter().getItemCount());
        assertEquals("Spam 555-1234", row(activity, 0));
    }

    @Test
    public void reportListWithoutReportsShowsItsEmptyText() {
        // With no "display" extra and no reports, the empty view shows and the list is hidden.
        Activity activity = Robolectric.buildActivity(ReportInfoManagerActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.content_recycle_list).getVisibility());
    }

    @Test
    public void yellowPageCategoryShowsItsNumbers() {
        Activity activity = Robolectric.buildActivity(ReportInfoManagerActivity.class,
                new Intent().putExtra("display", 2).putExtra("ypage_category", 0)).setup().get();
        assertEquals("Emergency", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Police 911", row(activity, 0));
        assertEquals("Poison control 18002221222", row(activity, 1));
    }

    @Test
    public void privacyManagerShowsItsTitleAndAddButton() {
        Activity activity = Robolectric.buildActivity(PrivacyManagerActivity.class).setup().get();
        assertEquals("Private contacts", ((Toolbar) activity.findViewById(R.id.mToolbar)).getTitle());
        // Only the end of the empty text is compared.
        assertTrue(text(activity, R.id.mEmptyTv).endsWith("  to add one."));
        activity.findViewById(R.id.mFb).performClick();
        assertEquals(PrivacyNumberSelectActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void ratingShowsItsAdviceAndSendsLowRatingsToFeedback() {
        Activity activity = Robolectric.buildActivity(RatingActivity.class,
                new Intent().putExtra("action", "display")).setup().get();
        assertEquals("Do you like Caller ID? A five-star rating helps us a lot.", text(activity, R.id.mTextView));
        // A rating of one to four must close the rating screen and open feedback.
        activity.findViewById(R.id.rating_one_to_four_bt).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(FeedbackActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPolicy() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("About", ((Toolbar) activity.findViewById(R.id.about_toolbar)).getTitle());
        assertEquals("Version 1.0", text(activity, R.id.about_version_tv));
        activity.findViewById(R.id.about_privacy_tv).performClick();
        assertEquals(ProgramActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void agreementAndProgramShowTheirTexts() {
        Activity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // On these two screens the title sits on the mBack view, and clicking that view must
        // finish the screen.
        assertEquals("User Exprience Program", text(agreement, R.id.mBack));
        assertEquals(agreement.getString(R.string.uep_content), text(agreement, R.id.mTv));
        agreement.findViewById(R.id.mBack).performClick();
        assertTrue(agreement.isFinishing());

        Activity program = Robolectric.buildActivity(ProgramActivity.class).setup().get();
        assertEquals("Privacy Policy", text(program, R.id.mBack));
        assertEquals(program.getString(R.string.policy), text(program, R.id.mTv));
    }
}
