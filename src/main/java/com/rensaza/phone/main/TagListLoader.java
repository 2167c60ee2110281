/*
 * Turns a ranked list of tag ids into grid cells: up to seven tag cells, then the fixed
 * save-contact and more cells, both with tag type 0. Resource lookups run on whatever thread calls
 * run; only the swap into the adapter happens on the UI thread.
 */
package com.rensaza.phone.main;

import android.content.res.Resources;

import com.rensaza.callerid.R;
import com.rensaza.phone.model.TagItem;
import com.rensaza.phone.util.TagResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the first nine cells of AddTagDetailActivity's grid: the first seven tags of the given
 * order, "save contact" and "more" (which shows the other tags), and puts them in the grid on the
 * main thread.
 */
class TagListLoader implements Runnable {
    private static final int FIRST_TAGS = 7;

    private final AddTagDetailActivity activity;
    private final List<Integer> tagIds;

    TagListLoader(AddTagDetailActivity activity, List<Integer> tagIds) {
        this.activity = activity;
        this.tagIds = tagIds;
    }

    @Override
    public void run() {
        Resources resources = activity.getResources();
        TagResourceManager tagResources = TagResourceManager.getInstance();
        final List<TagItem> items = new ArrayList<>();
        // Fewer ids give fewer cells; for example five ids yield five tag cells plus the two fixed
        // ones, seven in all.
        for (int i = 0; i < FIRST_TAGS && i < tagIds.size(); i++) {
            int tagType = tagIds.get(i);
            items.add(newItem(resources, tagResources.getTagNameRes(tagType), tagResources.getTagIconRes(tagType), tagType));
        }
        items.add(newItem(resources, R.string.detail_save_contact, R.drawable.tag_add_contacts, 0));
        items.add(newItem(resources, R.string.bottom_tag_more, R.drawable.tag_type_normal, 0));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter's own list is cleared and refilled rather than replaced, so the
                // adapter keeps its reference; without an adapter or list the result is dropped.
                if (activity.tagAdapter == null || activity.tagAdapter.getItems() == null) {
                    return;
                }
                List<TagItem> shown = activity.tagAdapter.getItems();
                shown.clear();
                shown.addAll(items);
                activity.tagAdapter.notifyDataSetChanged();
            }
        });
    }

    private static TagItem newItem(Resources resources, int nameRes, int iconRes, int tagType) {
        TagItem item = new TagItem();
        item.nameRes = nameRes;
        item.tagType = tagType;
        item.icon = resources.getDrawable(iconRes);
        // A drawable from resources may carry empty bounds, so they are set to the icon's
        // intrinsic size.
        item.icon.setBounds(0, 0, item.icon.getIntrinsicWidth(), item.icon.getIntrinsicHeight());
        return item;
    }
}
