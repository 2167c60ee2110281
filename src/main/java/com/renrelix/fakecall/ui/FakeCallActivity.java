/*
 * Fake call screen with two modes, chosen by the launching intent. With a task in EXTRA_INCOMING
 * it hides the toolbar, shows over the lock screen and hosts IncomingCallFragment. Otherwise it
 * hosts FakeCallFragment and wires FakeCallMenuLinearLayout as one shared menu for delays and
 * callers. Menu choices come back through the FakeCallMenuCallback methods, which close the menu
 * and update the fragment. Picking a contact goes through SelectContactsActivity and returns in
 * onActivityResult.
 */
package com.renrelix.fakecall.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.renrelix.fakecall.bean.CallerInfo;
import com.renrelix.fakecall.bean.FakeCallBean;
import com.renrelix.fakecall.bean.TimeOption;
import com.renrelix.fakecall.incall.IncomingCallFragment;
import com.renrelix.fakecall.widget.FakeCallMenuCallback;
import com.renrelix.fakecall.widget.FakeCallMenuLinearLayout;
import com.rensaza.callerid.R;
import com.rensaza.phone.base.BaseCompatActivity;

/**
 * The fake call screen. Opened by the user it shows FakeCallFragment, where the caller and the
 * delay are chosen from FakeCallMenuLinearLayout; opened by the task's alarm it is the fake
 * incoming call of that caller (IncomingCallFragment).
 */
public class FakeCallActivity extends BaseCompatActivity implements FakeCallMenuCallback {

    /**
     * Request code matched in onActivityResult for the contact picker.
     */
    static final int REQUEST_SELECT_CONTACT = 301;
    private static final String EXTRA_INCOMING = "incoming_fake_call";

    private FakeCallFragment fakeCallFragment;
    private FakeCallMenuLinearLayout menu;
    private View menuMask;

    /**
     * Opens the two-page guide the first time, else the fake call settings.
     */
    public static void start(Context context) {
        Intent intent;
        if (FakeCallGuideActivity.shouldShowGuide(context)) {
            intent = new Intent(context, FakeCallGuideActivity.class);
        } else {
            intent = new Intent(context, FakeCallActivity.class);
        }
        // Needed because the context may be a service or receiver rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startIncomingCall(Context context, FakeCallBean bean) {
        Intent intent = new Intent(context, FakeCallActivity.class);
        intent.putExtra(EXTRA_INCOMING, bean);
        // CLEAR_TOP clears any activities above an existing FakeCallActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fake_call_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.fake_call_toolbar);
        menu = (FakeCallMenuLinearLayout) findViewById(R.id.fake_call_menu);
        menuMask = findViewById(R.id.fake_call_menu_mask);

        // A task in the intent means the alarm opened the call screen.
        FakeCallBean incoming = getIntent().getParcelableExtra(EXTRA_INCOMING);
        if (incoming != null) {
            toolbar.setVisibility(View.GONE);
            showOverLockScreen();
            // After recreation the fragment manager restores the fragment itself, and adding it
            // again would stack a second copy.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fake_call_container, IncomingCallFragment.newInstance(incoming))
                        .commitNow();
            }
            // Returns before the menu and FakeCallFragment are set up, so the call screen has
            // neither.
            return;
        }

        toolbar.setTitle(R.string.fake_call_title);
        toolbar.setNavigationIcon(R.drawable.back_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        menu.setActivity(this);
        menu.setCallBack(this);
        menuMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });
        fakeCallFragment = new FakeCallFragment();
        // commitNow attaches the fragment at once, so the menu callbacks can use it right after
        // onCreate.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fake_call_container, fakeCallFragment)
                .commitNow();
        menu.requestHotContacts();
    }

    private void showOverLockScreen() {
        // From API 27 the activity methods replace these window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    /**
     * mode 1 the delays, 2 the callers.
     */
    void showMenu(int mode) {
        menu.showMode(mode);
        menu.setVisibility(View.VISIBLE);
        menuMask.setVisibility(View.VISIBLE);
    }

    void hideMenu() {
        menu.setVisibility(View.GONE);
        menuMask.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu first; only a second press leaves the screen.
        if (menu.getVisibility() == View.VISIBLE) {
            hideMenu();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public FakeCallBean getFakeCallBean() {
        // The menu reads the current task from the settings fragment.
        return fakeCallFragment.getBean();
    }

    @Override
    public void onTimeSelected(TimeOption option) {
        hideMenu();
        fakeCallFragment.updateTime(option);
    }

    /**
     * The contact row opens the contact picker; any other caller is taken at once.
     */
    @Override
    public void onCallerSelected(CallerInfo info) {
        hideMenu();
        if (info.type == 2) {
            SelectContactsActivity.start(this, REQUEST_SELECT_CONTACT);
        } else {
            fakeCallFragment.updateCallerInfo(info);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_CONTACT) {
            String[] result = SelectContactsActivity.parseResult(resultCode, data);
            // A null number is ignored, and a missing name falls back to the number; for example,
            // {"12345", null} gives the title "12345".
            if (result[0] != null) {
                CallerInfo info = new CallerInfo(2);
                info.number = result[0];
                info.title = result[1] != null ? result[1] : result[0];
                fakeCallFragment.updateCallerInfo(info);
            }
        }
    }
}
