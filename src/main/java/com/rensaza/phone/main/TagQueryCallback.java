package com.rensaza.phone.main;

import com.rensaza.phone.request.TagQueryTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Orders AddTagDetailActivity's tags by how often the server says they were given to the number,
 * most first (the default order between equal counts, and when the server cannot be asked), then
 * loads them into the grid.
 */
class TagQueryCallback implements TagQueryTask.Callback {
    private final AddTagDetailActivity activity;

    TagQueryCallback(AddTagDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTagCounts(final Map<Integer, Integer> counts) {
        // A copy, so the sort never reorders the shared TAG_ID_LIST.
        List<Integer> tagIds = new ArrayList<>(AddTagDetailActivity.TAG_ID_LIST);
        if (counts != null) {
            // Collections.sort is stable, so equal counts keep TAG_ID_LIST's order, and tags
            // missing from the map count as 0.
            Collections.sort(tagIds, new Comparator<Integer>() {
                @Override
                public int compare(Integer first, Integer second) {
                    // Second minus first gives most first. For example, counts 5 and 2 give 2 - 5
                    // = -3, so the tag with 5 comes first.
                    return count(counts, second) - count(counts, first);
                }
            });
        }
        activity.selectedTagIds = tagIds;
        // run is called directly on the callback's thread, and TagListLoader posts the grid update
        // itself.
        new TagListLoader(activity, tagIds).run();
    }

    private static int count(Map<Integer, Integer> counts, Integer tagType) {
        Integer count = counts.get(tagType);
        return count == null ? 0 : count;
    }
}
