/*
 * Checks for a newer app version and downloads its APK with resume support, running each request
 * on the IntentService worker thread one at a time. The intent extra "function" picks the work: 0
 * fetches update JSON from "url", 1 downloads an APK, 2 calls cancelDownload, 3 ends a cancel.
 * Mode 0 either broadcasts the update details or calls downloadApk directly on the same thread.
 * Bytes already written are kept in the "download" preferences under "apk_" plus the version, and
 * they are the offset for the next attempt. The static isDownloading flag and the volatile
 * cancelRequested flag are shared between the queued requests.
 */
package com.rensaza.downloadlibrary;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends IntentService {

    /**
     * Static, so every instance sees it; set only once the server answers 200 or 206, cleared in
     * downloadApk's finally block and by function 3, and read by checkUpdateInfo to avoid
     * announcing an update while a download runs.
     */
    public static boolean isDownloading = false;// 是否正在下载
    /**
     * Volatile because onStartCommand writes it on the main thread while the copy loop in
     * downloadApk reads it on the worker thread.
     */
    private volatile boolean cancelRequested = false;

    public DownloadService() {
        // The name given to IntentService becomes the name of its worker thread.
        super("download_service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("down", " download Service onCreate ******");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A cancel is seen at once, not after the download queued before it has ended.
        if (intent != null && intent.getIntExtra("function", 0) == 3) {
            cancelRequested = true;
        }
        // The superclass queues the intent, so function 3 also reaches onHandleIntent, but only
        // after every intent queued before it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e("down", " download Service onHandleIntent ******");
        // With a null intent, function stays 0 and url stays null, so no branch does any work.
        int function = 0;
        String url = null;
        long contentLength = 0;
        String content = null;
        int versionNo = 0;
        if (intent != null) {
            function = intent.getIntExtra("function", 0);
            url = intent.getStringExtra("url");
            versionNo = intent.getIntExtra("version", 0);
            contentLength = intent.getLongExtra("length", 0);
            content = intent.getStringExtra("content");
        }
        // Cases 0 to 2 need a non-empty url; case 3 needs no extras.
        switch (function) {
            case 0:
                if (!TextUtils.isEmpty(url)) {
                    Log.i("down", "to get info");
                    checkUpdateInfo(url);
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(url)) {
                    Log.i("down", "to download apk ");
                    downloadApk(url, versionNo, content, contentLength);
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(url)) {
                    Log.i("down", "to cancel download");
                    cancelDownload(url);
                }
                break;
            case 3:
                Log.i("down", "取消下载");
                // The downloads queued before the cancel have ended; later ones run.
                cancelRequested = false;
                // Clearing both flags here lets downloads queued after the cancel start normally.
                isDownloading = false;
                break;
            default:
                break;
        }


    }

    // 检查是否有更新版本
    private void checkUpdateInfo(String url) {
        // Without a network nothing is requested and no broadcast is sent.
        if (!DownloadUtils.isNetworkAvailable(this)) {
            Log.e("down", "网络错误，不进行下载");
            return;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL mURL = new URL(url);
            conn = (HttpURLConnection) mURL.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(4000);
            conn.setConnectTimeout(4000);
            conn.connect();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                is = new BufferedInputStream(conn.getInputStream());
                StringBuffer buf = new StringBuffer();
                byte[] bytes = new byte[512];
                // The body is read in 512-byte chunks until read returns 0 or -1, then parsed as
                // one JSON object.
                int len = is.read(bytes);
                Log.e("down", "读取到数据 ： len : " + len);
                while (len > 0) {
                    buf.append(new String(bytes, 0, len, "UTF-8"));
                    len = is.read(bytes);
                }
                Log.i("down", "String info " + buf.toString());
                JSONObject jo = new JSONObject(buf.toString());
                if (jo == null) {
                    return;
                }
                // The useful fields sit under "data"; if it is absent, the check ends silently.
                JSONObject dataJo = jo.optJSONObject("data");
                if (dataJo == null) {
                    return;
                }
                // optInt and optLong give 0 for missing fields, so a missing version_no counts as
                // no update. If the server sends 12 and the local code is 11, the check goes on;
                // if the local code is 12, it returns.
                int versionNo = dataJo.optInt("version_no");
                long size = dataJo.optLong("size");
                String url_apk = dataJo.optString("url");
                String content = dataJo.optString("description");
                if (versionNo <= DownloadUtils.getVersionCode(this)) {
                    return;
                }
                Log.i("down", "current version = " + versionNo + " local :" + DownloadUtils.getVersionCode(this));
                // 判断是否定制渠道
                boolean customChannel = DownloadUtils.isCustomChannel(this);
                // canWrite stays false when external storage is not mounted, which sends the flow
                // down the broadcast branch below.
                boolean canWrite = false;// 判断是否有读写权限
                String sdDir;
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    Log.i("down", "requestWriteExternal");
                    sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "RensaZa" + File.separator + "apk";
                    File file = new File(sdDir);
                    // An existing directory counts as writable; otherwise the result of mkdirs
                    // decides.
                    canWrite = file.exists() ? true : file.mkdirs();
                    Log.i("down", "是否可以成功创建 ：：： " + canWrite);
                }
                // Custom channels and devices without a writable external folder never download
                // here; they only get the broadcast so something else can offer the download.
                if (customChannel || !canWrite) {
                    Log.i("down", "显示download Service notify 提示用户下载数据");
                    // 有更新数据，显示在notifycation上文件
                    if (!isDownloading) {
                        Intent intent = new Intent("com.rensaza.callerid");
                        intent.putExtra("url", url_apk);
                        intent.putExtra("length", size);
                        intent.putExtra("content", content);
                        intent.putExtra("version", versionNo);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendBroadcast(intent);
                        Log.e("BROADCAST", "send complete broadcast");
                    }
                    return;
                }
                // The silent download runs on this same worker thread, so later queued intents
                // wait until it ends.
                if (DownloadUtils.isSilentDownloadAllowed(this)) {// 判断是否允许静默下载
                    Log.e("down", " 下载apk文件+++++++");
                    if (!TextUtils.isEmpty(url_apk)) {
                        downloadApk(url_apk, versionNo, content, size);
                    }
                }// end true
            }// end if

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }


    }

    /**
     * Resumes from the saved byte count. For version 12 the key is "apk_12", the file is
     * apk_12.apk and the count is stored under "apk_12". A file that is present with a count at or
     * above contentLength is treated as finished; when the length extra is missing, contentLength
     * is 0, so any existing file counts as done.
     */
    public void downloadApk(final String url, int versionNo, String content, final long contentLength) {
        if (TextUtils.isEmpty(url) && isDownloading) {
            return;
        }
        Log.i("down", "startDownloadAPK");
        InputStream is = null;
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        try {
            SharedPreferences pref = getSharedPreferences("download", MODE_PRIVATE);
            String key = "apk_" + versionNo;
            File file = null;
            int downloadedBytes = pref.getInt(key, 0);
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            if (file == null) {
                String sdDir = "";
                if (sdCardExist) {
                    sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                            File.separator + "RensaZa" + File.separator + "apk";
                } else {
                    // Without mounted external storage the file goes under the system data
                    // directory instead.
                    sdDir = Environment.getDataDirectory() + File.separator + "RensaZa"
                            + File.separator + "apk";
                }
                File folder = new File(sdDir);
                boolean dirExists = true;
                if (!folder.exists()) {
                    Log.v("TAG", "文件不存在 mkdirs ");
                    dirExists = folder.mkdirs();
                }
                if (dirExists) {
                    Log.e("down", "创建目录成功");
                    file = new File(sdDir + File.separator + key + ".apk");
                    if (!file.exists()) {// 文件不存在
                        Log.e("down", "文件已经不存在，从头开始下载");
                        boolean fileCreated = file.createNewFile();
                        if (!fileCreated) {
                            return;
                        }
                        // A newly created file always starts at offset 0, whatever count was
                        // stored before.
                        pref.edit().putInt(key, 0).commit();
                        downloadedBytes = 0;
                    } else {
                        Log.e("down", "File is exists ******* " + downloadedBytes);
                        if (downloadedBytes >= contentLength) {
                            Log.e("down", "文件已经下载完成, 去安装");
                            sendCompleteBroadcast(url, contentLength, content, versionNo);
                            return;
                        }
                    }
                    // The file path is stored under "apk_filePath" so other code can find the APK.
                    pref.edit().putString("apk_filePath", file.getAbsolutePath()).commit();
                } else {
                    Log.e("down", "创建文件目录失败！！！！！！！！！！！！！！！");
                    return;
                }
            }//end file === null
            // In "rwd" mode each write reaches the device before returning; seeking to the saved
            // count appends after the bytes already kept.
            raf = new RandomAccessFile(file.getAbsoluteFile(), "rwd");
            raf.seek(downloadedBytes);
            URL mURL = new URL(url);
            conn = (HttpURLConnection) mURL.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            // For example, with 1000 bytes saved and a length of 5000, the header is
            // "bytes=1000-5000".
            conn.setRequestProperty("Range", "bytes=" + downloadedBytes + "-" + contentLength);
            Log.v("down", "Runnable   reponseCode is " + conn.getResponseCode() + " ::: " + downloadedBytes + "-" + contentLength);
            if (conn.getResponseCode() == 200 || conn.getResponseCode() == 206) {
                isDownloading = true;
                // On a 200 reply the whole body is rewritten from offset 0, which keeps the file
                // and the count in step.
                if (conn.getResponseCode() == 200) {// the server ignored the Range and sends the whole file
                    downloadedBytes = 0;
                    raf.seek(0);
                }
                is = new BufferedInputStream(conn.getInputStream());
                int len = -1;
                byte[] bytes = new byte[1024];
                int writtenBytes = downloadedBytes;
                long current = System.currentTimeMillis();
                // The cancel check comes after a read and before the write, so a chunk read after
                // a cancel is dropped and writtenBytes still matches the bytes in the file.
                while ((len = is.read(bytes)) != -1) {
                    if (cancelRequested) {
                        break;
                    }
                    raf.write(bytes, 0, len);
                    writtenBytes = writtenBytes + len;// 已下载的字节数
                    // Progress is saved at most about every 600 ms. After a crash the stored count
                    // can lag behind the file, and the next attempt simply rewrites those bytes
                    // from the stored offset.
                    if ((System.currentTimeMillis() - current) > 600) {// 大于n时更新进度
                        current = System.currentTimeMillis();
                        Log.d("down", "Progress = " + writtenBytes);
                        SharedPreferences.Editor editor = getSharedPreferences("download", MODE_PRIVATE).edit();
                        editor.putInt(key, writtenBytes).commit();
                    }
                }// end while
                // The final count is saved on every loop exit, including a cancel, so a later call
                // resumes from here.
                SharedPreferences.Editor editor = getSharedPreferences("download", MODE_PRIVATE).edit();
                editor.putInt(key, writtenBytes).commit();
                Log.d("down", "Progress = " + writtenBytes);
                // Only Complete donwload
                if (DownloadUtils.shouldShowNotification(this) && writtenBytes >= contentLength) {// 完成下载，判断是否需要显示Notification
                    Log.e("down", " 下载完毕, 安装apk Activity");
                    if (!TextUtils.isEmpty(content)) {
                        sendCompleteBroadcast(url, contentLength, content, versionNo);
                    }
                } else if (cancelRequested) {// 下载取消 cancel
                    Log.e("down", " 未下载完成，但是用户cancel, apk");
                }
            } else {
                Log.e("down", " 下载返回code 出错");
            }
        } catch (Exception e1) {
            Log.e("down", "down Exception");
            isDownloading = false;
            e1.printStackTrace();
            return;
        } finally {
            // This also runs on the early returns before the connection, so isDownloading is false
            // after every call.
            isDownloading = false;
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }

        }

    }

    /**
     * Sends the same action and extras as the update notice in checkUpdateInfo, but without
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void sendCompleteBroadcast(String url, long contentLength, String content, int versionNo) {
        Intent intent = new Intent("com.rensaza.callerid");
        intent.putExtra("url", url);
        intent.putExtra("length", contentLength);
        intent.putExtra("content", content);
        intent.putExtra("version", versionNo);
        sendBroadcast(intent);
        Log.e("BROADCAST", "send complete broadcast");
    }


    public void cancelDownload(String url) {

    }


}
