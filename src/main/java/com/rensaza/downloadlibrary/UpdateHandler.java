package com.rensaza.downloadlibrary;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Shows the download's progress in the update screen's progress dialog. Message 1 reads the bytes
 * DownloadService has saved under "apk_" plus the version and polls again every second; once the
 * whole package is there it opens the installer and closes the screen.
 */
public class UpdateHandler extends Handler {
    final UpdateActivity activity;

    public UpdateHandler(UpdateActivity activity) {
        // The main looper lets handleMessage touch the dialog's views.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A length of zero or less would divide by zero below.
        if (msg.what != 1 || activity.isFinishing() || activity.progressBar == null || activity.length <= 0) {
            return;
        }
        int downloaded = activity.prefs.getInt("apk_" + activity.version, 0);
        // Long arithmetic keeps 30,000,000 × 100 from overflowing an int. 5,000,000 of 20,000,000
        // gives 25, and min caps the value at 100.
        int percent = (int) Math.min(100, downloaded * 100L / activity.length);
        // Hides the retry button NetworkReceiver shows, once a poll succeeds again.
        activity.retryButton.setVisibility(View.GONE);
        activity.progressBar.setProgress(percent);
        activity.progressText.setText(activity.getString(R.string.update_progress, percent));
        if (downloaded >= activity.length) {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            DownloadUtils.installApk(activity.prefs.getString("apk_filePath", ""), activity);
            activity.finish();
        } else {
            // One poll per second until the stored count reaches the length.
            sendEmptyMessageDelayed(1, 1000);
        }
    }
}
