/*
 * Loads the native monitor library and builds a query URL once per class, then hands a
 * device-tagged copy of that URL to native code. uploadInfo makes sure a marker file exists in the
 * app's files directory and appends the URL-encoded device id and model as the i and m parameters.
 * It then calls the native init with the user serial number on API 17 and above, or null below.
 * The return code of init is kept in result.
 */
package com.renrelix.quesionare;

import android.content.Context;
import android.os.Build;

import com.renrelix.log.AppLogger;
import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.util.ScreenUtil;
import com.rensaza.phone.util.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;

public class UninstallActionMonitor {
    private static String url;

    static {
        // Loading a library can throw UnsatisfiedLinkError, an Error, caught here too. In that case
        // url is never assigned, and uploadInfo does nothing.
        try {
            System.loadLibrary("monitor");
            url = ServerConfig.url("/static/question");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 until uploadInfo reaches the native init call.
     */
    private int result = -1;

    /**
     * Uses mkdir, so only the files directory itself is created, not its parents; if that fails,
     * no file is created. Every failure is only logged, and uploadInfo continues either way.
     */
    private void ensureObservedFile() {
        File file = new File("/data/data/com.rensaza.callerid/files/observedFile");
        if (!file.exists()) {
            try {
                File filesDir = new File("/data/data/com.rensaza.callerid/files");
                if (!filesDir.exists()) {
                    if (filesDir.mkdir()) {
                        AppLogger.info("monitor", "创建files目录成功");
                    } else {
                        AppLogger.info("monitor", "创建files目录失败");
                        return;
                    }
                }
                if (file.createNewFile()) {
                    AppLogger.info("monitor", "创建observedFile成功");
                } else {
                    AppLogger.info("monitor", "创建observedFile失败");
                }
            } catch (IOException e) {
                e.printStackTrace();
                AppLogger.info("monitor", "创建observedFile失败");
            }
        } else {
            AppLogger.info("monitor", "observedFile存在");
        }
    }

    /**
     * Returns the current user's serial as a decimal string, found as
     * UserManager.getSerialNumberForUser(Process.myUserHandle()). Returns null when the user
     * service is missing or the reflective call fails.
     */
    private String getUserSerial() {
        Object userManager = MainApplication.getInstance().getSystemService(Context.USER_SERVICE);
        if (userManager == null) {
            AppLogger.info("monitor", "userManager not exsit !!!");
            return null;
        }
        // resolved by reflection since the user APIs are missing on older SDKs
        try {
            Object userHandle = android.os.Process.class.getMethod("myUserHandle", (Class[]) null).invoke(android.os.Process.class, (Object[]) null);
            return String.valueOf(((Long) userManager.getClass().getMethod("getSerialNumberForUser", userHandle.getClass()).invoke(userManager, userHandle)).longValue());
        } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            return null;
        }
    }

    /**
     * Implemented in the loaded monitor library; it receives the serial, possibly null, and the
     * full query URL.
     */
    private native int init(String userSerial, String queryUrl);

    public void uploadInfo() {
        if (url == null) {
            return;
        }
        ensureObservedFile();
        String imei = ScreenUtil.getDeviceId(MainApplication.getInstance().getApplicationContext());
        String model = ScreenUtil.getDeviceModel();
        // Example result: the base URL followed by ?i=<encoded id>&m=<encoded model>.
        StringBuilder urlBuilder = new StringBuilder(url);
        try {
            // Encoding fails if imei or model is null. Both parameters then fall back to empty
            // values, in place of any appended before the failure.
            urlBuilder.append("?i=").append(URLEncoder.encode(imei, "utf-8"));
            urlBuilder.append("&m=").append(URLEncoder.encode(model, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            // Truncates back to the bare base URL before the empty parameters are added.
            urlBuilder.setLength(url.length());
            urlBuilder.append("?i=").append("");
            urlBuilder.append("&m=").append("");
        }
        if (Build.VERSION.SDK_INT < 17) {
            this.result = init(null, urlBuilder.toString());
        } else {
            this.result = init(getUserSerial(), urlBuilder.toString());
        }
    }
}
