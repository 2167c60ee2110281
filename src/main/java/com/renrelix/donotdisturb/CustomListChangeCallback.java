package com.renrelix.donotdisturb;

/**
 * Shows the custom list again once a number was added or removed.
 */
public class CustomListChangeCallback {
    private final DoNotDisturbCustomlistActivity activity;

    public CustomListChangeCallback(DoNotDisturbCustomlistActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs after every add and remove, even when the list did not change.
     */
    public void onChanged() {
        activity.refresh();
    }
}
