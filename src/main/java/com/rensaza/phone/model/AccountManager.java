package com.rensaza.phone.model;

import android.text.TextUtils;

import com.rensaza.phone.widget.HeadIconView;

/**
 * The signed-in user's head picture in the drawer header.
 */
public class AccountManager {
    private static String headUrl;

    /**
     * Loads the picture at the user's head url into the view; without a url the view keeps its
     * placeholder.
     */
    public static void loadHeadIcon(HeadIconView view, String url) {
        // An empty url also leaves the earlier headUrl in place.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only the last url loaded is remembered, so release() removes only that picture from the
        // cache.
        headUrl = url;
        AvatarLoader.load(view, url, null, null);
    }

    /**
     * Forgets the user's picture, so the next header loads the picture the user has then.
     */
    public static void release() {
        // removeBitmap ignores null, so calling release() before any load leaves the cache as it
        // is.
        ModelCache.removeBitmap(headUrl);
        headUrl = null;
    }
}
