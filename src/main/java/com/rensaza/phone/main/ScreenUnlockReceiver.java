/*
 * On each broadcast received, restarts BottomSheetActivity with FLAG_ACTIVITY_REORDER_TO_FRONT,
 * which brings an existing instance forward instead of stacking a new one, unless the activity is
 * finishing.
 */
package com.rensaza.phone.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** When the user unlocks the screen, brings the post-call card in front again. */
class ScreenUnlockReceiver extends BroadcastReceiver {

    private final BottomSheetActivity activity;

    ScreenUnlockReceiver(BottomSheetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!activity.isFinishing()) {
            Intent front = new Intent(activity, BottomSheetActivity.class);
            front.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Copies the current extras so the card keeps its call data.
            front.putExtras(activity.getIntent());
            activity.startActivity(front);
        }
    }
}
