package com.renrelix.callmonitor.helper;

import android.util.SparseIntArray;

import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.util.BlockRuleEngine;

/**
 * The number tags for the call screens: their names and icons, which ones are spam or blocked,
 * as the program's BlockRuleEngine defines them; a new tag the user gives is sent off in the
 * background.
 */
public class TagManager {

    /** tag type to icon drawable; a type without an icon is absent */
    public static final SparseIntArray tagIcons = BlockRuleEngine.TAG_ICONS;

    private static TagManager instance;

    /**
     * Holds no state of its own; every call goes to BlockRuleEngine's instance.
     */
    public static synchronized TagManager getInstance() {
        if (instance == null) {
            instance = new TagManager();
        }
        return instance;
    }

    /**
     * Sends the user's tag for a number (a request that reports it) on the background executor.
     */
    public void addTag(Runnable tag) {
        // Runs the request off the calling thread. Nothing here waits for it or sees its outcome.
        BackgroundExecutor.getInstance().execute(tag);
    }

    public String getTagName(int type) {
        return BlockRuleEngine.getInstance().getTagName(type);
    }

    public boolean isSpamTag(int type) {
        return BlockRuleEngine.getInstance().isSpamType(type);
    }

    public boolean isBlockTag(int type) {
        return BlockRuleEngine.getInstance().isBlockedType(type);
    }
}
