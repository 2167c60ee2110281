/*
 * Hosts the privacy call pages in one container: a privacy contact list first, then a details page
 * and a call log page pushed on top of it. The toolbar, the header image and the progress overlay
 * are lent to those pages through the host interface. Entry is gated: onCreate either opens the
 * setup guide or starts lock verification, and onActivityResult closes the page on any result
 * other than OK. Details replace the list on the back stack, while the log is added over a hidden
 * details page, so Back walks the same pages in reverse.
 */
package com.renrelix.privacycall.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rensaza.phone.base.BaseCompatActivity;
import com.renrelix.caller.CallerInfoLoader;
import com.renrelix.caller.NumberInfo;
import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.gesturelock.GestureLockHelper;
import com.rensaza.phone.main.MainApplication;
import com.renrelix.privacycall.ui.fragment.PrivacyCallDetailsFragment;
import com.renrelix.privacycall.ui.fragment.PrivacyCallHost;
import com.renrelix.privacycall.ui.fragment.PrivacyCallListFragment;
import com.renrelix.privacycall.ui.fragment.PrivacyCallLogFragment;
import com.renrelix.util.EventTracker;
import com.rensaza.phone.util.LogUtil;
import com.renrelix.util.PermissionUtil;
import com.rensaza.phone.util.StatusBarUtil;
import com.rensaza.phone.widget.MaterialProgressBar;
import com.rensaza.callerid.R;

/**
 * 隐私通话 ：隐私联系人列表 ， 详情 ， 通话记录
 */

public class PrivacyCallPageActivity extends BaseCompatActivity implements PrivacyCallHost {

    /**
     * Set only when this activity creates the fragment itself; after recreation it stays null
     * because the fragment manager restores the pages.
     */
    private PrivacyCallListFragment listFragment;
    private PrivacyCallDetailsFragment detailsFragment;
    private PrivacyCallLogFragment logFragment;

    private Toolbar toolbar;
    private MaterialProgressBar progressBar;
    private FrameLayout contentFrame;
    private ImageView headerImage;

    /**
     * The activity is started from the application object rather than from an activity, so the
     * new-task flag is required for startActivity to accept the intent.
     */
    public static void start() {
        Intent i = new Intent(MainApplication.getInstance(), PrivacyCallPageActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getInstance().startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ae);

        contentFrame = (FrameLayout) findViewById(R.id.et);
        progressBar = (MaterialProgressBar) findViewById(R.id.em);
        headerImage = (ImageView) findViewById(R.id.er);

        toolbar = (Toolbar) findViewById(R.id.dl);
        toolbar.setTitle(R.string.fh);
        toolbar.setTitleTextColor(0xffffffff);
        toolbar.setNavigationIcon(R.drawable.bf);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtil.setColor(this, ContextCompat.getColor(getApplicationContext(), R.color.d));

        // The list fragment is added on a first onCreate only; after recreation the fragment
        // manager restores the pages itself. It is committed allowing state loss so it never throws
        // if state was already saved.
        if (savedInstanceState == null) {
            listFragment = new PrivacyCallListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.es, listFragment).commitAllowingStateLoss();
        }

        //检查 引导
        checkPrivacyGuide();
    }

    /**
     * Both branches leave the page waiting for a result. When privacy is not enabled or no gesture
     * lock is set, the guide opens with request code 111. Otherwise lock verification starts
     * directly.
     */
    private void checkPrivacyGuide() {
        if (!PermissionUtil.isPrivacyEnabled() || !GestureLockHelper.isLockSet()) {
            Intent intent = new Intent(this, PrivacyGuideActivity.class);
            startActivityForResult(intent, 111);
        } else {
            GestureLockHelper.startVerify(this);
        }
    }

    /**
     * Called only after an OK result, so the receiver may never be registered before onDestroy
     * runs.
     */
    private void registerCloseReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver, filter);
    }

    private final BroadcastReceiver closeDialogReceiver = new CloseDialogsReceiver(this);


    @Override
    public void setToolbarColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    @Override
    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public void showDetails(String number, NumberInfo numberInfo) {
        detailsFragment = new PrivacyCallDetailsFragment();

        Bundle args = new Bundle();
        args.putString("phone_number", number);
        // The name falls back to the formatted number when there is no info or its name is empty.
        // With null info neither tag nor type is put, so the details page reads a null tag and
        // type 0.
        args.putString("display_name", numberInfo != null && !TextUtils.isEmpty(numberInfo.name) ? numberInfo.name : CallFormatter.formatForDisplay(number));
        if (numberInfo != null) {
            args.putString("number_tag", numberInfo.tag);
        }
        if (numberInfo != null) {
            args.putInt("number_type", numberInfo.type);
        }
        detailsFragment.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        // Replace together with addToBackStack means Back pops the details page and brings the
        // list back into the container.
        fm.beginTransaction()
                .addToBackStack(PrivacyCallListFragment.class.getSimpleName())
                .replace(R.id.es, detailsFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void showLog(String number, String detailTitle) {
        logFragment = new PrivacyCallLogFragment();
        Bundle args = new Bundle();
        args.putString("phone_number", number);
        args.putString("phone_name", detailTitle);
        logFragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The four animations are used for enter and exit, and for the reverse pair when this
        // entry is popped from the back stack.
        transaction.setCustomAnimations(R.anim.y, R.anim.z, R.anim.x, R.anim.a0);
        // The details page is the one shown in the container when its log is opened, also after
        // the page was recreated and detailsFragment was not set again.
        transaction.hide(fragmentManager.findFragmentById(R.id.es)); // hide 二级页面
        // Adding instead of replacing keeps the details page alive underneath. Popping this entry
        // shows it again, which fires its onHiddenChanged with false.
        transaction.add(R.id.es, logFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void showProgress() {
        // The null checks cover calls that arrive before onCreate has bound the views.
        if (contentFrame != null && progressBar != null) {
            contentFrame.setVisibility(View.VISIBLE);
            progressBar.start();
        }
    }

    @Override
    public void hideProgress() {
        if (contentFrame != null && progressBar != null) {
            // Only a visible overlay is hidden and stopped, so repeated hide calls do nothing.
            if (contentFrame.getVisibility() == View.VISIBLE) {
                contentFrame.setVisibility(View.GONE);
                progressBar.stop();
            }
        }
    }

    @Override
    public ImageView getHeaderImage() {
        return headerImage;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("Privacy_Call", "onActivityResult " + resultCode);
        // The request code is not checked, so any result other than OK closes the privacy page. An
        // OK result logs the list display and starts listening for the close broadcast.
        if (resultCode != RESULT_OK) {
            finish();
        } else {
            EventTracker.track("privacy", "display", "privacylist");
            registerCloseReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cached caller info is dropped together with the page.
        CallerInfoLoader.clearCache();
        // unregisterReceiver throws when the receiver was never registered, which happens whenever
        // the OK branch of onActivityResult did not run. The exception is caught and only printed.
        try {
            unregisterReceiver(closeDialogReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
