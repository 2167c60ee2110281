package com.renrelix.util;

import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rensaza.callerid.R;
import com.rensaza.phone.main.MainApplication;

/**
 * The number page's "more" actions on one number: copy it, look it up on the web, share it.
 */
public class PhoneActionUtil {

    public static void copyToClipboard(String number) {
        Context context = MainApplication.getInstance();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied, and the call is silent.
        if (clipboard != null) {
            // "number" is only the clip's label; the clip's text is the number itself.
            clipboard.setPrimaryClip(ClipData.newPlainText("number", number));
        }
    }

    /**
     * Hands the number to the phone's web search.
     */
    public static void searchNumber(String number) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(android.app.SearchManager.QUERY, number);
        // A chooser with no title. start adds the task flag the application context needs.
        start(Intent.createChooser(intent, null));
    }

    /**
     * The text shared for a number: "name number", or the number alone when it has no name.
     */
    public static String buildShareContent(String name, String number) {
        Context context = MainApplication.getInstance();
        // A name of "Home" and number "555" give "Home 555". An empty or null name gives "555".
        // The result fills the share string's format argument.
        String who = TextUtils.isEmpty(name) ? number : name + " " + number;
        return context.getString(R.string.number_detail_share_content, who);
    }

    /**
     * Offers the text to the apps that take shared text.
     */
    public static void showShareDialog(FragmentManager fragmentManager, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        start(Intent.createChooser(intent, null));
    }

    private static void start(Intent intent) {
        // Activities started from the application context rather than an activity need a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            MainApplication.getInstance().startActivity(intent);
        } catch (Exception e) {
            // When no app takes the intent, the failure is logged and nothing is shown.
            e.printStackTrace();
        }
    }
}
