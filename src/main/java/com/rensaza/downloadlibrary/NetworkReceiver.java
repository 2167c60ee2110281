package com.rensaza.downloadlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Watches the network while the update screen is open. When it is lost during a download, the
 * progress dialog stops polling, says so and offers its retry button.
 */
public class NetworkReceiver extends BroadcastReceiver {
    final UpdateActivity activity;

    public NetworkReceiver(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Acts only while the progress dialog is showing and the network has dropped. Every other
        // broadcast is ignored.
        if (activity.progressDialog == null || !activity.progressDialog.isShowing()
                || DownloadUtils.isNetworkConnected(context)) {
            return;
        }
        // Drops the pending poll, so the bar stays at its last value until message 1 is sent
        // again.
        activity.handler.removeMessages(1);
        activity.progressText.setText(R.string.update_network_lost);
        activity.retryButton.setVisibility(View.VISIBLE);
        // Retry clicks go to the activity's onClick.
        activity.retryButton.setOnClickListener(activity);
    }
}
