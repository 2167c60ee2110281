/*
 * Builds the Me tab: a ListView with a profile header, a card header and six menu entries whose
 * action types select settings, invite, rating, follow, feedback and about screens. The profile
 * header shows the verified user's avatar and name from preferences, or a setup prompt otherwise.
 * initViews wires the list and headers, then requests fresh user info and an active-event task.
 * onResume loads ads and refreshes the list after a settings change.
 */
package com.renrelix.mainpage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelix.log.AppLogger;
import com.renrelix.main.AboutActivity;
import com.renrelix.main.FeedbackActivity;
import com.renrelix.main.InviteFriendsActivity;
import com.renrelix.main.RatingActivity;
import com.renrelix.main.SettingActivity;
import com.renrelix.mainpage.util.BaseMainFragment;
import com.renrelix.network.DuBus;
import com.renrelix.task.ActiveEventTask;
import com.renrelix.userverify.AvatarLoader;
import com.renrelix.userverify.UserInfoRequest;
import com.renrelix.util.AdTaskExecutor;
import com.renrelix.util.Analytics;
import com.renrelix.util.PrefsUtil;
import com.rensaza.callerid.R;

import java.util.ArrayList;

public class MainMeFragment extends BaseMainFragment {

    private TextView nameView;
    private ImageView avatarView;
    private ListView listView;
    /**
     * Checked and cleared in onResume. When it is true and either default marker is still
     * unclicked, the adapter is refreshed once.
     */
    boolean settingsChanged;

    ArrayList<MainItem> items = new ArrayList<>();

    BaseAdapter adapter = new MeAdapter(this);

    /**
     * Cases 8 to 13 match the action types set in initItems. Settings also marks main_setting as
     * clicked, which feeds the check in onResume.
     */
    private void handleItemClick(int actionType) {
        switch (actionType) {
            case 8:
                PrefsUtil.markClicked("main_setting");
                Intent intent = new Intent(activity,
                        SettingActivity.class);
                activity.startActivity(intent);
                break;
            case 9:
                InviteFriendsActivity.start(com.facebook.t.f());
                break;
            case 10:
                Intent ratingIntent = new Intent(activity, RatingActivity.class);
                // The rating screen is started with a new-task flag and a display action extra.
                // The slide transition is applied right after startActivity so it animates that
                // launch.
                ratingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ratingIntent.putExtra("action", "display");
                activity.startActivity(ratingIntent);
                activity.overridePendingTransition(R.anim.slide_form_bottom, R.anim.slide_out_up);
                break;
            case 11:
                Analytics.logEvent("follow", "action", "");
                openFacebookPage(getActivity());
                break;
            case 12:
                Analytics.logEvent("feedback", "display", "");
                Intent feedbackIntent = new Intent(activity, FeedbackActivity.class);
                activity.startActivity(feedbackIntent);
                break;
            case 13:
                Analytics.logEvent("about", "display", "");
                Intent aboutIntent = new Intent(activity, AboutActivity.class);
                activity.startActivity(aboutIntent);
                break;
        }


    }

    public static void openFacebookPage(Activity activity) {
        String pageUrl = "https://www.facebook.com/Example-Page-100000000000001/";
        openUrl(activity, pageUrl);
    }

    /**
     * Does nothing for a null activity. It looks up the Facebook app package, and if the lookup
     * throws because the app is missing, or any step in the try fails, it opens the plain URL in a
     * new task instead.
     */
    public static void openUrl(Activity activity, String url) {
        if (activity != null) {
            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                int versionCode = info.versionCode;
                // Newer Facebook apps open the page through the web modal, older ones only by page id
                String target = url;
                // Below the version threshold, only the exact ExamplePage1 URL is rewritten to an
                // fb page link. Any other URL, including the one from openFacebookPage, stays
                // unchanged.
                if (versionCode < 3002850) {
                    if ("https://www.facebook.com/ExamplePage1".equals(url)) {
                        target = "fb://page/100000000000001";
                    }
                } else {
                    target = "fb://facewebmodal/f?href=" + url;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Adds the contribution and phone story card layout as a second list header, each button with
     * its own listener bound to this fragment.
     */
    private void addHeaderCards(final ListView listView) {
        View headerView = LayoutInflater.from(context).inflate(R.layout.main_me_header_card_layout, null);
        View contributionView = headerView.findViewById(R.id.btn_contribution);
        View storyView = headerView.findViewById(R.id.btn_phone_story);
        contributionView.setOnClickListener(new ContributionClickListener(this));
        storyView.setOnClickListener(new PhoneStoryClickListener(this));
        listView.addHeaderView(headerView);
    }

    final void loadAds() {
        AdTaskExecutor.getInstance().execute(nameView, new AdListener(this));
    }

    /**
     * Returns early until initViews has found both header views, so it can be called before the
     * view exists.
     */
    final void refreshHeader() {
        if (nameView == null || avatarView == null) {
            return;
        }
        if (PrefsUtil.isUserVerified()) {
            AppLogger.info("user", "start in view == ");
            String url = PrefsUtil.getUserAvatarUrl();
            AvatarLoader.load(context, avatarView, url);
            String firstname = PrefsUtil.getUserFirstName();
            String lastname = PrefsUtil.getUserLastName();
            // Null or empty parts become "" and the parts are joined with no separator. For
            // example, first name "Ann" with a null last name shows "Ann".
            String name = (TextUtils.isEmpty(firstname) ? "" : firstname) + (TextUtils.isEmpty(lastname) ? "" : lastname);
            nameView.setText(name);
        } else {
            avatarView.setImageResource(R.drawable.ic_me_header_default);
            avatarView.setBackgroundResource(R.drawable.ic_default_circle);
            nameView.setText(R.string.verify_setup_hint);
        }
    }

    /**
     * Clears first, so a rebuilt view keeps six entries instead of twelve.
     */
    private void initItems() {
        items.clear();
        items.add(new MainItem(R.string.action_settings, R.drawable.ic_me_setting, 8));
        items.add(new MainItem(R.string.nav_invite_friends, R.drawable.ic_me_invite, 9));
        items.add(new MainItem(R.string.nav_rate, R.drawable.ic_me_score, 10));
        items.add(new MainItem(R.string.nav_follow_us, R.drawable.ic_me_like, 11));
        items.add(new MainItem(R.string.nav_feedbacks, R.drawable.ic_me_feedback, 12));
        items.add(new MainItem(R.string.nav_about, R.drawable.ic_me_about, 13));

    }

    @Override
    public int getLayoutId() {
        return R.layout.main_me_fragment;
    }

    @Override
    public void initViews(View v, final Bundle savedInstanceState) {
        // Items are filled before setAdapter, and both headers are added before setAdapter, which
        // older ListView versions require.
        initItems();
        listView = (ListView) v.findViewById(R.id.main_me_listview);
        View headerView = LayoutInflater.from(context).inflate(R.layout.main_me_header_layout, null);
        headerView.setOnClickListener(new ProfileClickListener(this));
        listView.addHeaderView(headerView);
        addHeaderCards(listView);
        listView.setAdapter(adapter);
        // The header's child views are looked up only after the header has been added to the list.
        // Until this point, refreshHeader returns early.
        avatarView = (ImageView) headerView.findViewById(R.id.user_header_iv);
        nameView = (TextView) headerView.findViewById(R.id.user_name);

        loadUserAvatar();
        loadActiveEvent();
    }


    public void loadActiveEvent() {
        // Throttles the active-event request to once per 6 hours (21,600,000 ms). Math.abs also
        // skips the request when the clock reads up to 6 hours earlier than the stored time.
        if (Math.abs(System.currentTimeMillis() - PrefsUtil.getLastActiveEventTime()) < 6 * 60 * 60 * 1000L) {
            AppLogger.warn("lumo", "loadActiveEvent load new event time< 6 hour");
            return;
        }
        DuBus.getInstance().post(new ActiveEventTask(new ActiveEventCallback(this)));
    }

    public void loadUserAvatar() {
        // Unverified users get no request, and the header keeps its default avatar.
        if (PrefsUtil.isUserVerified()) {
            UserInfoRequest manager = new UserInfoRequest();
            manager.request(new VerifyCallback(this), PrefsUtil.getUserToken());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAds();
        // True unless both main_setting and setting_block have been marked clicked.
        boolean isDefaultEnabled = (!PrefsUtil.isClicked("main_setting") || !PrefsUtil.isClicked("setting_block"));
        if (isDefaultEnabled && settingsChanged) {
            settingsChanged = false;
            adapter.notifyDataSetChanged();
        }
    }
}
