package com.rensaza.downloadlibrary;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Network, version and install helpers of the update job.
 */
public class DownloadUtils {

    /** Authority of the FileProvider that hands the downloaded package to the installer. */
    static String fileProviderAuthority(Context context) {
        // Must match the authority the FileProvider is declared with, or getUriForFile throws.
        return context.getPackageName() + ".fileprovider";
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no manager or no active network this is null, and each check below then gives
        // false.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** True when there is a network that can be used. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Available but not yet connected still counts here.
        return info != null && info.isAvailable();
    }

    /** True when the active network is connected. */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** True when the active network is the mobile (cellular) one. */
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** The installed app's version code. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the app's own package info cannot be read.
            return 0;
        }
    }

    /**
     * True when the app came from a store channel (it has an installer), which updates the app
     * itself: the user is then only told of the new version, nothing is downloaded unasked.
     */
    public static boolean isCustomChannel(Context context) {
        // A null installer means the package was installed by no store, for example sideloaded.
        return context.getPackageManager().getInstallerPackageName(context.getPackageName()) != null;
    }

    /** A new version is downloaded unasked only over a network that costs nothing. */
    public static boolean isSilentDownloadAllowed(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no manager, isNetworkConnected is false. The && then never reaches
        // manager, so it is not used as null.
        return isNetworkConnected(context) && !manager.isActiveNetworkMetered();
    }

    /** The user is told of a finished download only when the app may notify. */
    public static boolean shouldShowNotification(Context context) {
        // Follows the user's per-app switch for this app's notifications.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** The data-cost tip is shown before downloading over a metered network. */
    public static boolean shouldShowNetworkTip(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Metered covers mobile data and any network the system marks as costing data.
        return manager != null && manager.isActiveNetworkMetered();
    }

    /** Opens the system installer for the package at {@code filePath}. */
    public static void installApk(String filePath, Context context) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From Android N, file URIs handed to another app throw. The installer gets a content URI
        // with a read grant instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, fileProviderAuthority(context), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The context may be no activity, so the installer starts in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
