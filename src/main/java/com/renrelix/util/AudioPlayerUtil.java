package com.renrelix.util;

import android.text.TextUtils;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.callmonitor.helper.TagManager;
import com.renrelix.db.ContactDatabase;

/**
 * Plays call recordings, and blocks or unblocks numbers for the number pages. A number is blocked
 * when the user blocked it, or when its tag type is one the firewall blocks and the user did not
 * allow it.
 */
public class AudioPlayerUtil {
    /**
     * Told the number's new block state after a toggle.
     */
    public interface OnBlockChangedListener {
        void onBlockChanged(boolean blocked);
    }

    public static void play(String filePath) {
        com.rensaza.phone.util.AudioPlayer.play(filePath);
    }

    /**
     * A user block always wins; an explicit allow beats a blocking tag; with neither, the tag type
     * alone decides.
     */
    public static boolean isBlocked(String number, String formatNumber, int type) {
        // The key is formatNumber, or the normalized raw number when formatNumber is empty.
        // setBlocked writes under the same key, so a toggle reads back what it wrote.
        int state = ContactDatabase.getInstance().getBlackState(normalized(number, formatNumber));
        if (state == ContactDatabase.BLACK_BLOCKED) {
            return true;
        }
        return state != ContactDatabase.BLACK_ALLOWED && TagManager.getInstance().isBlockTag(type);
    }

    public static boolean isSpam(String number, String formatNumber, int type) {
        return isBlocked(number, formatNumber, type);
    }

    public static void toggleBlock(String number, String formatNumber, int type, OnBlockChangedListener listener) {
        // Reads the current state and writes its opposite, so the listener always gets the state
        // just stored.
        setBlocked(number, formatNumber, type, !isBlocked(number, formatNumber, type), listener);
    }

    public static void toggleSpam(String number, String formatNumber, int type, OnBlockChangedListener listener) {
        toggleBlock(number, formatNumber, type, listener);
    }

    /**
     * Blocking puts the number on the user's block list. Unblocking allows it when its tag alone
     * would block it, else takes it off the list.
     */
    static void setBlocked(String number, String formatNumber, int type, boolean blocked,
                           OnBlockChangedListener listener) {
        int state;
        if (blocked) {
            state = ContactDatabase.BLACK_BLOCKED;
        } else if (TagManager.getInstance().isBlockTag(type)) {
            state = ContactDatabase.BLACK_ALLOWED;
        } else {
            state = ContactDatabase.BLACK_NONE;
        }
        ContactDatabase.getInstance().setBlackState(normalized(number, formatNumber), number, state);
        // The listener is optional.
        if (listener != null) {
            listener.onBlockChanged(blocked);
        }
    }

    private static String normalized(String number, String formatNumber) {
        // The raw number is still stored beside the key.
        return TextUtils.isEmpty(formatNumber) ? CallFormatter.normalizeNumber(number) : formatNumber;
    }
}
