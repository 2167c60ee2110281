/*
 * Runs the in-app update flow as a series of dialogs over an activity: an update prompt with the
 * release notes, an optional mobile-data warning, and a download progress dialog. onCreate reads
 * url, length, content and version from the launching intent, shows the prompt and registers a
 * connectivity receiver, and the single onClick routes every dialog button by view id. Starting a
 * download sends DownloadService an intent with function 1 and the same url, length and version,
 * while the break button sends function 3. If SharedPreferences show that an earlier download of
 * this version is complete, the APK is installed directly instead. onDestroy clears pending
 * handler messages, closes whichever dialogs are showing and unregisters the receiver.
 */
package com.rensaza.downloadlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class UpdateActivity extends Activity implements View.OnClickListener {

    private Button updateButton;
    private Button cancelButton;
    private String url;
    private TextView contentText;
    private String content;

    /**
     * The progress dialog and the retry path post what=1 messages here one second ahead; every
     * exit path calls removeCallbacksAndMessages(null) so queued messages are dropped when the
     * activity closes.
     */
    Handler handler = new UpdateHandler(this);
    /**
     * Expected APK size in bytes from the "length" extra, default 0; it is forwarded to the
     * service, and startUpdate treats a saved file as complete once the stored byte count reaches
     * it.
     */
    long length;
    /**
     * Version code from the intent, default 0; it keys the per-version byte count in prefs, e.g.
     * version 12 reads "apk_12".
     */
    int version;

    AlertDialog progressDialog;
    private AlertDialog networkDialog;
    /**
     * Set each time showProgressDialog inflates the progress layout and null until then; like the
     * handler, these three fields are package-visible.
     */
    ProgressBar progressBar;
    Button retryButton;
    TextView progressText;
    private NetworkReceiver networkReceiver;
    /**
     * Opened in onCreate on the private "download" file; startUpdate reads the saved APK path and
     * byte count from it.
     */
    SharedPreferences prefs;
    private AlertDialog updateDialog;

    @Override
    public void onClick(View v) {
        // Retry needs connectivity: it posts the what=1 message again and resends the start
        // intent, leaving the current progress dialog in place.
        if (v.getId() == R.id.dialog_retry) {
            if (DownloadUtils.isNetworkConnected(this)) {
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessageDelayed(message, 1 * 1000);
                startDownloadService();
            } else {
                Toast.makeText(this, "Network is error", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.dialog_cancel) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (networkDialog != null) {
                networkDialog.dismiss();
            }
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
            finish();
        } else if (v.getId() == R.id.dialog_break) {
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra("function", 3);
            startService(intent);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            finish();
        } else if (v.getId() == R.id.dialog_confirm) {
            if (networkDialog != null) {
                networkDialog.dismiss();
            }
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
            showProgressDialog();
            startDownloadService();
        } else if (v.getId() == R.id.dialog_update) {
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
            // Below Android M the update proceeds with no directory check; from M on it proceeds
            // only if createApkDir finds or creates the directory, otherwise the click just closes
            // the prompt.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || createApkDir()) {
                startUpdate();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        length = intent.getLongExtra("length", 0);
        content = intent.getStringExtra("content");
        version = intent.getIntExtra("version", 0);
        // Without a url the activity finishes before any dialog or receiver exists, which is why
        // onDestroy null-checks networkReceiver.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialog);
        View dialogView = View.inflate(this, R.layout.activity_update, null);
        builder.setView(dialogView);
        contentText = (TextView) dialogView.findViewById(R.id.dialog_content);
        cancelButton = (Button) dialogView.findViewById(R.id.dialog_cancel);
        updateButton = (Button) dialogView.findViewById(R.id.dialog_update);

        // builder.show() creates and displays the dialog in one step, and the cancel listener is
        // attached to the instance it returns.
        updateDialog = builder.show();
        updateDialog.setOnCancelListener(new CancelListener(this));
        contentText.setText(content);
        cancelButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);

        prefs = getSharedPreferences("download", Context.MODE_PRIVATE);
        registerNetworkReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (networkDialog != null && networkDialog.isShowing()) {
            // cancel() runs any cancel listener, such as the one set on updateDialog, before
            // dismiss(); the isShowing checks skip dialogs already closed.
            networkDialog.cancel();
            networkDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
        }
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.cancel();
            updateDialog.dismiss();
        }
        unregisterNetworkReceiver();
    }

    /**
     * 监听手机返回按键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e("TAG", "KEYCODE_BACK");
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void startUpdate() {
        // Read once before any dialog is shown; a later network change does not alter which branch
        // below runs.
        boolean isMobile = DownloadUtils.isMobileNetwork(this);
        String filePath = prefs.getString("apk_filePath", "");
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            Log.e("down", "file path == " + filePath);
            // Example: with version 7 and length 5000, installation is immediate only if the file
            // exists and "apk_7" holds 5000 or more; a partial count falls through to a new
            // download request.
            int downloadedBytes = prefs.getInt("apk_" + version, 0);
            if (file.exists() && downloadedBytes >= length) {
                Log.e("down", "dialog 文件存在 直接安装");
                DownloadUtils.installApk(filePath, this);
                if (updateDialog != null) {
                    updateDialog.dismiss();
                }
                finish();
                return;
            }
        }
        if (!DownloadUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "Network is error", Toast.LENGTH_SHORT).show();
            return;
        }
        // On a mobile network the download waits for the confirm button of the data dialog; if
        // shouldShowNetworkTip returns false, no dialog is shown and the download starts at once.
        if (isMobile) {
            //提示用户下载数据
            Log.i("down_s", "显示notify 提示用户下载数据");
            if (DownloadUtils.shouldShowNetworkTip(this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialog);
                View view = View.inflate(this, R.layout.network_attention, null);
                view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
                view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
                builder.setView(view);
                networkDialog = builder.show();
            } else {
                startDownloadService();
                showProgressDialog();
            }
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
        } else {
            if (DownloadUtils.isNetworkConnected(this)) {
                startDownloadService();
                showProgressDialog();
            } else {
                Toast.makeText(this, "Network is error", Toast.LENGTH_SHORT).show();
            }
            if (networkDialog != null) {
                networkDialog.dismiss();
            }
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
        }
    }

    private boolean createApkDir() {
        // Both branches build the same RensaZa/apk path on external storage; the mount state only
        // changes what is logged.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.i("down", "requestWriteExternal");
            // Builds <external storage>/RensaZa/apk; mkdirs stays true when the directory already
            // exists, so only a failed creation returns false.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "RensaZa" + File.separator + "apk");
            boolean mkdirs = true;
            if (!file.exists()) {
                mkdirs = file.mkdirs();
            }
            Log.i("down", "是否可以成功创建 ::: " + mkdirs);
            return mkdirs;
        } else {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "RensaZa" + File.separator + "apk");
            boolean mkdirs = true;
            if (!file.exists()) {
                mkdirs = file.mkdirs();
            }
            Log.i("down", "是否可以成功创建 ::: " + mkdirs);
            return mkdirs;
        }
    }

    private void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialog);
        View dialogView = View.inflate(this, R.layout.dialog_progress, null);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.dialog_progressBar);
        retryButton = (Button) dialogView.findViewById(R.id.dialog_retry);
        // The bar runs from 0 to 100, a percentage scale rather than bytes of length.
        progressBar.setMax(100);
        progressText = (TextView) dialogView.findViewById(R.id.dialog_tv_progress);
        dialogView.findViewById(R.id.dialog_break).setOnClickListener(this);
        builder.setView(dialogView);
        progressDialog = builder.show();
        // Not cancelable, so the back key and outside taps leave it open; the break button closes
        // it.
        progressDialog.setCancelable(false);

        // Schedules the first what=1 message one second after the dialog appears.
        Message message = Message.obtain();
        message.what = 1;
        handler.sendMessageDelayed(message, 1 * 1000);
    }

    private void startDownloadService() {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("function", 1);
        intent.putExtra("url", url);
        intent.putExtra("length", length);
        intent.putExtra("version", version);
        startService(intent);
    }

    private void registerNetworkReceiver() {
         // Listens for CONNECTIVITY_ACTION broadcasts for the activity's lifetime; onDestroy
         // unregisters it.
         networkReceiver = new NetworkReceiver(this);
        IntentFilter connectionFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, connectionFilter);
        Log.i("TAG", "注册广播");
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }
}
