package com.rensaza.phone.util;

import android.util.SparseIntArray;

import com.rensaza.callerid.R;
import com.rensaza.phone.main.MainApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Number types (the tags 1 to 14 of TagResourceManager, 15 for a number the server suspects), their names and icons, which
 * types count as spam and are blocked by the firewall, and what the current call is known as.
 */
public class BlockRuleEngine {

    /** type to icon drawable */
    public static final Map<Integer, Integer> TYPE_ICONS = new HashMap<Integer, Integer>();
    /**
     * Same map object as TYPE_ICONS, not a copy, so a change made through either name shows in
     * both.
     */
    public static final Map<Integer, Integer> typeIcons = TYPE_ICONS;
    /**
     * Holds the same icons as TYPE_ICONS under the same keys, for callers that want a
     * SparseIntArray.
     */
    public static final SparseIntArray TAG_ICONS = new SparseIntArray();
    /** type to name string */
    public static final Map<Integer, Integer> TYPE_TAGS = new HashMap<Integer, Integer>();
    public static final Map<Integer, Integer> typeNames = TYPE_TAGS;

    /**
     * Only types 4 and 14 count as spam; isSpamType, isBlockedType and shouldBlock all read this
     * list.
     */
    private static final int[] SPAM_TYPES = { 4, 14 };

    static {
        // Runs on first use of the class, so TagResourceManager must answer by then; type 15 has
        // its own icon and name.
        for (int type = 1; type <= 15; type++) {
            int icon = type == 15 ? R.drawable.bottom_scam : TagResourceManager.getInstance().getTagIconRes(type);
            TYPE_ICONS.put(type, icon);
            TAG_ICONS.put(type, icon);
            TYPE_TAGS.put(type, type == 15 ? R.string.tag_type_15 : TagResourceManager.getInstance().getTagNameRes(type));
        }
    }

    private static BlockRuleEngine instance;

    private String tag;
    private int type;
    private String title;

    public static synchronized BlockRuleEngine getInstance() {
        if (instance == null) {
            instance = new BlockRuleEngine();
        }
        return instance;
    }

    private static boolean isSpam(int type) {
        for (int spamType : SPAM_TYPES) {
            if (spamType == type) {
                return true;
            }
        }
        return false;
    }

    public boolean isSpamType(int type) {
        return isSpam(type);
    }

    public boolean isBlockedType(int type) {
        return isSpam(type);
    }

    /** Whether the firewall blocks a number of this type. */
    public boolean shouldBlock(Integer type) {
        // A null type is never blocked.
        return type != null && isSpam(type);
    }

    /** The name string of a type, 0 for a type with none. */
    public static int tagNameRes(int type) {
        Integer name = TYPE_TAGS.get(type);
        // 0 for any type outside 1 to 15.
        return name == null ? 0 : name;
    }

    public String getTagName(int type) {
        Integer name = TYPE_TAGS.get(type);
        if (name == null) {
            return null;
        }
        return MainApplication.getInstance().getString(name);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The cloud setters write the same fields as setTag, setType and setTitle, so whichever call
     * comes last wins.
     */
    public void setCloudTag(String tag) {
        this.tag = tag;
    }

    public void setCloudType(int type) {
        this.type = type;
    }

    public void setCloudTitle(String title) {
        this.title = title;
    }
}
