/*
 * Builds the app's main screen: a drawer holding a login header and a nine-entry menu, with the
 * rest of the page handed to MainPageHelper. onCreate either forwards to StartPageActivity and
 * finishes when the start page has not been shown yet, or sets up the views, the helper, the
 * background service and the remote config. The header's login state is read from AppSettings, and
 * it is read again in onStart and after the user-detail or number-verify screens return. Menu rows
 * are handled by position in onItemClick, so the icon array, the title array and that switch must
 * keep the same order.
 */
package com.rensaza.phone.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.renrelix.privacycall.ui.PrivacyCallPageActivity;
import com.rensaza.callerid.R;
import com.rensaza.phone.adapter.MenuAdapter;
import com.rensaza.phone.base.BaseCompatActivity;
import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.home.MainPageHelper;
import com.rensaza.phone.model.AccountManager;
import com.rensaza.phone.model.AvatarLoader;
import com.rensaza.phone.model.ContactLoader;
import com.rensaza.phone.model.ModelCache;
import com.rensaza.phone.model.bean.MenuItem;
import com.rensaza.phone.record.RecordManagerActivity;
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.Logger;
import com.rensaza.phone.util.StatusBarUtil;
import com.rensaza.phone.widget.AlertDialogBuilder;
import com.rensaza.phone.widget.CustomDialog;
import com.rensaza.phone.widget.HeadIconView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Set from the icon array's length in the static block. initViews indexes navTitleIds with the
     * same counter, so the title array needs at least this many entries or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int navItemCount;
    private static final int[] navIconIds;
    private DrawerLayout drawerLayout;
    private View leftNavigation;
    private View logInLayout;
    private HeadIconView headIconView;
    private TextView userIdText;
    private TextView userNumberText;
    private View logOutLayout;
    private ListView menuListView;
    private MenuAdapter menuAdapter;
    private MainPageHelper mainPageHelper;
    /**
     * Paired by index with navIconIds and by position with onItemClick: 0 opens settings, 4 opens
     * the record manager, 5 sends the Facebook invite and 8 opens about. Reordering one list
     * without the other two mismatches the rows.
     */
    private int[] navTitleIds = {
            R.string.nav_setting,
            R.string.report_list_title,
            R.string.common_list_title,
            R.string.nav_private_contacts,
            R.string.setting_record_switch_title,
            R.string.nav_invite_friends,
            R.string.nav_rate,
            R.string.nav_feedbacks,
            R.string.nav_about};
    /**
     * Filled once in initViews and handed to MenuAdapter, which renders these items.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    static {
        navIconIds = new int[]{R.drawable.icon_navigation_setting,
                R.drawable.icon_navigation_report,
                R.drawable.icon_navigation_usednumber,
                R.drawable.icon_navigation_private,
                R.drawable.call_recorder,
                R.drawable.icon_navigation_invite,
                R.drawable.icon_navigation_rate,
                R.drawable.icon_navigation_feedbacks,
                R.drawable.icon_navigation_about};

        navItemCount = navIconIds.length;
    }

    /**
     * Submits the task only while AppSettings reports the remote config as not loaded; once it is
     * flagged loaded, later launches skip the submit.
     */
    private void loadRemoteConfig() {
        if (!AppSettings.isRemoteConfigLoaded()) {
            BackgroundExecutor.getInstance().submit(new LoadRemoteConfigTask(this));
        }
    }


    /**
     * Must run after setContentView, because every lookup here depends on the inflated
     * activity_main layout.
     */
    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer);
        leftNavigation = findViewById(R.id.left_navigation);

        logInLayout = findViewById(R.id.mLogInLayout);
        userIdText = (TextView) findViewById(R.id.mUserID);
        userNumberText = (TextView) findViewById(R.id.mUserNumber);
        headIconView = (HeadIconView) findViewById(R.id.mUserHead);

        logOutLayout = findViewById(R.id.mLogOutLayout);

        findViewById(R.id.menu_layout).setBackgroundColor(0xffffffff);

        menuListView = (ListView) findViewById(R.id.mMenuListView);
        // Builds one row per index, pairing icon and title by position. For example, i = 1 pairs
        // the report icon with report_list_title.
        for (int i = 0; i < navItemCount; i++) {
            MenuItem item = new MenuItem();
            item.iconResId = navIconIds[i];
            item.titleResId = navTitleIds[i];
            menuItems.add(item);
        }
        menuAdapter = new MenuAdapter(this, menuItems);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(this);

        logOutLayout.setOnClickListener(this);
        logInLayout.setOnClickListener(this);
        // Called here and again at the end of onCreate and in onStart; each call only re-reads
        // AppSettings, so repeating it has no side effect beyond redrawing the header.
        updateLoginState();
    }

    /**
     * A non-empty saved user number means logged in. TextUtils.isEmpty treats both null and "" as
     * empty, so either one shows the logged-out layout.
     */
    private void updateLoginState() {
        if (!TextUtils.isEmpty(AppSettings.getUserNumber())) {
            showLoggedIn();
        } else {
            showLoggedOut();
        }
    }

    private void showLoggedIn() {
        Logger.debug("user", "show in view == ");
        logInLayout.setVisibility(View.VISIBLE);
        logOutLayout.setVisibility(View.GONE);

        String headUrl = AppSettings.getUserHeadUrl();
        AccountManager.loadHeadIcon(headIconView, headUrl);
        String uname = AppSettings.getUserFirstName();
        String lastname = AppSettings.getUserLastName();
        // The full name is shown only when a first name exists; otherwise the field is cleared
        // rather than left with earlier text.
        if(uname != null && !TextUtils.isEmpty(uname)) {
            userIdText.setText(uname + " " + lastname);
        } else {
            userIdText.setText("");
        }

        userNumberText.setText(AppSettings.getUserNumber());
        logInLayout.requestLayout();
    }

    private void showLoggedOut() {
        logOutLayout.setVisibility(View.VISIBLE);
        logInLayout.setVisibility(View.GONE);
    }

    private void inviteFriendsOnFacebook() {
        Analytics.sendEvent("invitefb", "click", "");
        // The analytics event is sent on every tap, but the invite dialog opens only when the SDK
        // reports it can show. Otherwise the tap has no visible effect.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(getString(R.string.facebook_invite_friends_applink))
                    .setPreviewImageUrl(getString(R.string.facebook_invite_friends_previewUrl))
                    .build();
            AppInviteDialog.show(this, content);
        }
    }

    private void openRecordManager() {
        Analytics.sendEvent("recorder", "display", "recordingmanagement");

        startActivity(new Intent(this, RecordManagerActivity.class));
    }

    private void openNumberVerify() {
        // Request code 222 is matched in onActivityResult, which refreshes the header only when
        // the result code is also 222.
        startActivityForResult(new Intent(this, NumberVerifyActivity.class), 222);
    }

    private void openUserDetail() {
        // Request code 965 is matched in onActivityResult, which refreshes the header whatever the
        // result code is.
        startActivityForResult(new Intent(this, UserDetailActivity.class), 965);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 965) {
            updateLoginState();
        }

        // Verification must return result code 222 as well; a cancelled or failed verification
        // leaves the header as it was.
        if (requestCode == 222 && resultCode == 222) {
            updateLoginState();
        }
    }

    @Override
    public void onClick(View v) {
        // mMenuIcon gets this listener in onCreate, and the two header layouts get it in
        // initViews.
        switch (v.getId()) {
            case R.id.mMenuIcon:
                if (drawerLayout != null) {
                    if (drawerLayout.isDrawerOpen(leftNavigation)) {
                        drawerLayout.closeDrawer(leftNavigation);
                    } else {
                        drawerLayout.openDrawer(leftNavigation);
                    }
                }
                Analytics.sendEvent("Mainpage", "menu", "");
                break;
            case R.id.mLogInLayout:
                openUserDetail();
                break;
            case R.id.mLogOutLayout:
                openNumberVerify();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After finish() inside onCreate, Android goes straight to onDestroy without running
        // onStart. The fields stay null, which is why onDestroy, onPause, onResume and onKeyDown
        // null-check mainPageHelper or drawerLayout.
        if (!AppSettings.isStartPageShown()) {
            startActivity(new Intent(this, StartPageActivity.class));
            finish();
        } else {
            getWindow().setBackgroundDrawable(null);

            // Initialized here, before the menu can open the Facebook invite dialog.
            FacebookSdk.sdkInitialize(getApplicationContext());
            StatusBarUtil.setup(this);

            setContentView(R.layout.activity_main);
            findViewById(R.id.mMenuIcon).setOnClickListener(this);

            initViews();
            mainPageHelper = new MainPageHelper(this);
            mainPageHelper.init();

            // Tints the status bar opaque blue against the drawer; this must come after
            // setContentView, since it looks up main_drawer.
            StatusBarUtil.setColor(this, 0xff1f9cf6, findViewById(R.id.main_drawer), true);

            startBackgroundService();
            loadRemoteConfig();
            updateLoginState();
        }
    }

    /**
     * The application's dxService can be null. In that case nothing is called here and
     * ActivityHelper is not notified; otherwise the three calls run in order before the
     * notification.
     */
    private void startBackgroundService() {
        com.dianxinos.dxservice.core.a_2 service = MainApplication.getInstance().getDxService();
        if (service != null) {
            service.a();
            service.b();
            service.c();
            ActivityHelper.onServiceStarted();
        }
    }

    private void showExitDialog() {
        // Both buttons get listeners built with this activity. Touching outside the dialog
        // dismisses it without either listener running.
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setTitle(R.string.exit_title)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.confirm_dialog_ok, new ExitConfirmListener(this))
                .setNegativeButton(R.string.confirm_dialog_cancel, new ExitCancelListener(this));

        CustomDialog customDialog = dialogBuilder.create();
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is torn down first. The loaders and caches are then released through their
        // static entry points, whether or not setup ran.
        if (mainPageHelper != null) {
            mainPageHelper.onDestroy();
        }
        AvatarLoader.clear();
        ModelCache.clear();
        AccountManager.release();
        ContactLoader.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Positions 0 to 8 follow navTitleIds. Position 1 adds display = 1 and position 6 adds
        // NEW_TASK, action = "display" and a slide-in animation. Any other position does nothing.
        switch (position) {
            case 0:
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent = new Intent(this, ReportInfoManagerActivity.class);
                intent.putExtra("display", 1);
                startActivity(intent);
                break;
            case 2:
                startActivity(new Intent(this, YPageActivity.class));
                break;
            case 3:
                PrivacyCallPageActivity.start();
                break;
            case 4:
                openRecordManager();
                break;
            case 5:
                inviteFriendsOnFacebook();
                break;
            case 6:
                intent = new Intent(this, RatingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("action", "display");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_form_bottom, R.anim.slide_out_up);
                break;
            case 7:
                Analytics.sendEvent("feedback", "display", "");
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case 8:
                Analytics.sendEvent("about", "display", "");
                startActivity(new Intent(this, AboutActivity.class));
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Back is always consumed: it closes an open drawer first, then shows the exit dialog if
        // the helper asks for confirmation, and otherwise finishes. Other keys go to the
        // framework.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout != null && drawerLayout.isDrawerOpen(leftNavigation)) {
                drawerLayout.closeDrawer(leftNavigation);
                ret = true;
            } else if (mainPageHelper != null && mainPageHelper.shouldConfirmExit()) {
                showExitDialog();
                ret = true;
            } else {
                finish();
                ret = true;
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mainPageHelper != null) {
            mainPageHelper.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mainPageHelper != null) {
            mainPageHelper.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshRecordSwitch();
        updateLoginState();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only a stored switch value of 1 enables the record row, and any other value disables it.
     * menuAdapter must already exist, which holds because onStart runs only after a full onCreate.
     */
    final void refreshRecordSwitch() {
        if (AppSettings.getRecordSwitch() == 1) {
            menuAdapter.setRecordEnabled(true);
        } else {
            menuAdapter.setRecordEnabled(false);
        }
    }
}
