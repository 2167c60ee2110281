/*
 * Opens one SMS thread in a MessageListFragment, resolving it from a thread id extra, a phone
 * number extra or an sms/mms URI. handleIntent runs on create and on each new intent: it resolves
 * the thread id, cancels that thread's notification and replaces the fragment. While the screen is
 * resumed, the thread id is saved in preferences as the current one, and it is cleared on pause.
 * Back presses and emoji input go to the fragment, and activity results are forwarded down the
 * fragment tree.
 */
package com.renrelix.smsui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.rensaza.phone.base.BaseCompatActivity;
import com.renrelix.callmonitor.notification.SmsNotifier;
import com.renrelix.emojicon.EmojiconBackspaceListener;
import com.renrelix.emojicon.EmojiconClickListener;
import com.renrelix.emojicon.emoji.Emojicon;
import com.renrelix.log.AppLogger;
import com.renrelix.mmssmslib.util.DefaultSmsChecker;
import com.renrelix.smsui.messagelist.MessageListFragment;
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.PrefsUtil;
import com.rensaza.phone.util.StatusBarUtil;
import com.rensaza.callerid.R;

import java.util.List;

public class MessageListActivity extends BaseCompatActivity implements EmojiconClickListener, EmojiconBackspaceListener {

    private MessageListFragment fragment;
    private long threadId;
    private String phoneNumber;

    public boolean showPad;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen.
     */
    public static void startByThreadId(Context startAppContext, long threadId) {
        Intent intent = new Intent(startAppContext, MessageListActivity.class);
        intent.setAction("MessageList");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("thread_id", threadId);
        startAppContext.startActivity(intent);

    }


    /**
     * The body extra becomes the fragment's initial text, and handleIntent looks up the thread id
     * from the address.
     */
    public static void startByAddress(Context context, String address, String content) {
        Intent intent = new Intent(context,
                MessageListActivity.class);
        intent.putExtra("phonenumber", address);
        intent.putExtra("message_body", content);
        intent.setAction("MessageList");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Recurses so that fragments nested at any depth also get the result, each after its parent.
     */
    private void dispatchActivityResult(Fragment parentFragment, int requestCode, int resultCode, Intent data) {
        parentFragment.onActivityResult(requestCode, resultCode, data);
        List<android.support.v4.app.Fragment> childFragments = parentFragment
                .getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (android.support.v4.app.Fragment child : childFragments) {
                if (child != null) {
                    dispatchActivityResult(child, requestCode, resultCode, data);
                }
            }
        }
    }


    private void handleIntent(Intent intent) {
        // -1 marks a missing thread id and selects the URI or phone-number lookup below.
        threadId = intent.getLongExtra("thread_id", -1);
        phoneNumber = intent.getStringExtra("phonenumber");

        String content = intent.getStringExtra("message_body");
        showPad = intent.getBooleanExtra("show_pad", false);

        if (threadId == -1 && intent.getData() != null) {
            String url = intent.getData().toString();
            String scheme = intent.getData().getScheme();
            String address = null;

            // smsto and mmsto are tested first because "smsto".startsWith("sms") is also true; for
            // example, "smsto:123?body=Hi" yields the address "123?body=Hi".
            if (scheme.startsWith("smsto") || scheme.startsWith("mmsto")) {
                address = url.replace("smsto:", "").replace("mmsto:", "");
            } else if (scheme.startsWith("sms") || scheme.startsWith("mms")) {
                address = url.replace("sms:", "").replace("mms:", "");
            }
            // A query after the number, e.g. "?body=Hi", is no part of it; its body is the text.
            int query = address == null ? -1 : address.indexOf('?');
            // Continuing that example, the '?' at index 3 gives content "Hi" when no body extra
            // was sent, and the address becomes "123".
            if (query >= 0) {
                if (TextUtils.isEmpty(content)) {
                    content = Uri.parse(address.substring(query)).getQueryParameter("body");
                }
                address = address.substring(0, query);
            }

            String decodeAddress = "";
            // The address is URI-decoded, keeping a "+" as it is, and then HTML-unescaped. A scheme
            // other than these four leaves address null.
            decodeAddress += Html.fromHtml(Uri
                    .decode(address));
            phoneNumber = decodeAddress;
            AppLogger.log("MessageListActivity", " onNewIntent address " + decodeAddress);

            // The lookup uses the decoded address, and phoneNumber is replaced by it for the
            // fragment.
            threadId = DefaultSmsChecker.getThreadId(this, decodeAddress);
        } else if (!TextUtils.isEmpty(phoneNumber)) {
            threadId = DefaultSmsChecker.getThreadId(this, phoneNumber);
        }

        if ("click_sms".equals(intent.getAction())) {
            Analytics.logEvent("notification", "click_sms", "");
        }
        // The cast keeps the low 32 bits of the thread id as the notification id; threadId is
        // still -1 here when neither an extra nor the URI resolved it.
        SmsNotifier.cancelNotification(getApplicationContext(), (int) threadId);


        AppLogger.log("MessageListActivity", " onNewIntent mThreadId " + threadId);

        FragmentManager fm = getSupportFragmentManager();
        // replace drops any previous fragment in content_frame, so a new intent shows the newly
        // resolved thread.
        fragment = MessageListFragment.newInstance(threadId, content, phoneNumber);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, fragment, "MessageListFragment");
        ft.commit();
    }

    @Override
    public void onEmojiconSelected(Emojicon emojicon) {
        if (fragment != null) {
            fragment.onEmojiconSelected(emojicon);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Each non-null top-level fragment, together with its children, gets the result after the
        // activity's own handling.
        for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
            android.support.v4.app.Fragment activityFragment = fragmentManager
                    .getFragments().get(i);
            if (activityFragment == null) {
                continue;
            }
            dispatchActivityResult(activityFragment, requestCode, resultCode,
                    data);
        }
    }


    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to consume the back press before the activity handles
        // it.
        if (fragment != null && fragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The keyboard starts hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        setContentView(R.layout.message_list_activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.applyStatusBarStyle(this);
        }
        AppLogger.debug("jdoe", "message list activity oncreate");


        ActivityHelper.setup(this);
        // Runs after setContentView because the fragment is placed into content_frame from that
        // layout.
        handleIntent(getIntent());


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        if (fragment != null) {
            fragment.onEmojiconBackspaceClicked(v);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so handleIntent and any later reads see
        // it.
        setIntent(intent);

        handleIntent(getIntent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The id stored by onResume is cleared whenever the screen leaves the foreground.
        PrefsUtil.clearCurrentThreadId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PrefsUtil.setCurrentThreadId(threadId);


    }
}
