package com.renrelix.smsui;

import com.renrelix.permission.PermissionManager;

/**
 * Reloads the conversations (their names and titles with them) and the blocked count, while the
 * list is shown and SMS permission is granted.
 */
class RefreshTask implements Runnable {
    private final ConversationListFragment fragment;

    RefreshTask(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // May run after the view is gone; then nothing reloads.
        if (!fragment.isAdded() || fragment.getView() == null) {
            return;
        }
        if (PermissionManager.getInstance().hasSmsPermission(fragment.context)) {
            // Loader id 0 with the fragment as callbacks; restarting drops the old query's
            // results.
            fragment.getLoaderManager().restartLoader(0, null, fragment);
        }
        // The blocked count is refreshed even without SMS permission.
        fragment.refreshBlockHeader();
    }
}
