package com.rensaza.phone.util;

import com.rensaza.downloadlibrary.DownloadUtils;
import com.rensaza.phone.main.MainApplication;

/**
 * Whether the device is online now.
 */
public class NetworkUtil {
    public static boolean hasNetwork() {
        // Uses the application instance, so the caller needs no Context.
        return DownloadUtils.isNetworkConnected(MainApplication.getInstance());
    }
}
