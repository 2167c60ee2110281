/*
 * Tests the app's update flow against a local AppServer whose update handler publishes a version,
 * a note and a package. It covers the DownloadService check that opens UpdateActivity, the update
 * button that starts a download with progress and install, stopping and restarting, and network
 * loss and mobile-data handling. Each test starts the server and points ServerConfig.baseUrl at it
 * before any URL is built, and stops it afterwards. Started services are not run on their own
 * here, so tests take each started intent from a shadow and run it through buildIntentService.
 */
package com.rensaza.downloadlibrary;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensaza.phone.base.BaseCompatActivity;
import com.rensaza.phone.util.ServerConfig;
import com.rensaza.server.AppServer;
import com.rensaza.server.UpdateHandlers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        // Set before any intent below builds its URL, so every request goes to this test's server.
        ServerConfig.baseUrl = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void setNetwork(NetworkInfo info) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /**
     * A connected, available network of the given ConnectivityManager type, with subtype 0.
     */
    private static NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    /**
     * Byte i is i*31 cut to 8 bits, e.g. byte 9 is 279 − 256 = 23, so a copy with shifted or
     * dropped bytes fails assertArrayEquals.
     */
    private static byte[] apk(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31);
        }
        return bytes;
    }

    private void checkForUpdate() {
        // function 0 asks the service for the version check; the download started by the update
        // button carries 1.
        Intent check = new Intent(app, DownloadService.class).putExtra("function", 0)
                .putExtra("url", ServerConfig.url(UpdateHandlers.INFO_PATH));
        Robolectric.buildIntentService(DownloadService.class, check).create().handleIntent();
        // Idling runs whatever the check posted to the main looper before the test looks for a
        // started activity.
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the update screen for version 2 and presses its update button. */
    private UpdateActivity pressUpdate(int size) {
        Intent open = new Intent(app, UpdateActivity.class)
                .putExtra("url", ServerConfig.url(UpdateHandlers.PACKAGE_PATH + "/2"))
                .putExtra("length", (long) size).putExtra("version", 2).putExtra("content", "Faster lookups");
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, open).setup().get();
        shadowOf(app).clearStartedServices(); // the services the application starts itself
        // Its title and message are dark on the white dialog.
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_content);
        // Color.luminance runs from 0 for black to 1 for white, so below 0.2 means near-black
        // text.
        assertTrue(Color.luminance(message.getCurrentTextColor()) < 0.2f);
        // The title is taken as the first child of the message view's parent.
        assertTrue(Color.luminance(((TextView) ((ViewGroup) message.getParent()).getChildAt(0)).getCurrentTextColor()) < 0.2f);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_update).performClick();
        return activity;
    }

    @Test
    public void updateBroadcastFromTheCheckOpensUpdateScreen() {
        server.update.publish(2, "Faster lookups", apk(3000));
        // A BaseCompatActivity is set up as the screen that is open when the check's result
        // arrives.
        Robolectric.buildActivity(BaseCompatActivity.class).setup();

        checkForUpdate();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(ServerConfig.url(UpdateHandlers.PACKAGE_PATH + "/2"), opened.getStringExtra("url"));
        assertEquals(3000, opened.getLongExtra("length", 0));
        assertEquals("Faster lookups", opened.getStringExtra("content"));
    }

    @Test
    public void serverVersionNotNewerOpensNothing() {
        // Version 1 is the not-newer case: the check must start no activity.
        server.update.publish(1, "Same version", apk(3000));
        Robolectric.buildActivity(BaseCompatActivity.class).setup();

        checkForUpdate();

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateButtonDownloadsPackageReportsProgressAndInstalls() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setNetwork(network(ConnectivityManager.TYPE_WIFI));
        byte[] apk = apk(5000);
        server.update.publish(2, "Faster lookups", apk);
        UpdateActivity activity = pressUpdate(apk.length);

        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(1, download.getIntExtra("function", 0));
        Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
        // Idling for one second of clock time also runs work posted with a delay, not just what is
        // already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(100, activity.progressBar.getProgress());
        // The saved path comes from apk_filePath in the activity's prefs; the empty default makes
        // a missing entry fail the file read.
        File saved = new File(activity.prefs.getString("apk_filePath", ""));
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateAgainAfterStopDownloadsThePackage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setNetwork(network(ConnectivityManager.TYPE_WIFI));
        byte[] apk = apk(5000);
        server.update.publish(2, "Faster lookups", apk);
        UpdateActivity first = pressUpdate(apk.length);
        first.progressDialog.findViewById(R.id.dialog_break).performClick();
        shadowOf(first).getNextStartedService(); // the download the stop ends
        Intent stop = shadowOf(first).getNextStartedService();
        // Pressing update again on a new screen queues the new download on that screen's shadow.
        UpdateActivity again = pressUpdate(apk.length);

        // One service handles the stop, then the new download.
        DownloadService service = Robolectric.buildIntentService(DownloadService.class, stop).create().handleIntent().get();
        // Calling onHandleIntent on the same instance keeps whatever the stop left in the service
        // in place for the new download.
        service.onHandleIntent(shadowOf(again).getNextStartedService());

        assertArrayEquals(apk, Files.readAllBytes(new File(again.prefs.getString("apk_filePath", "")).toPath()));
    }

    @Test
    public void lostNetworkDuringDownloadShowsRetry() {
        setNetwork(network(ConnectivityManager.TYPE_WIFI));
        UpdateActivity activity = pressUpdate(5000);

        // With no active network, the connectivity broadcast is what tells the update screen the
        // link is gone.
        setNetwork(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.retryButton.getVisibility());
        assertEquals(app.getString(R.string.update_network_lost), activity.progressText.getText().toString());
    }

    @Test
    public void mobileDataAsksBeforeDownloading() {
        setNetwork(network(ConnectivityManager.TYPE_MOBILE));
        UpdateActivity activity = pressUpdate(5000);

        // On mobile data the latest dialog must be the confirmation, and no download service may
        // have started yet.
        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertTrue(shown.findViewById(R.id.dialog_confirm) != null);
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void unmeteredMobileDataDownloadsWithoutAsking() {
        setNetwork(network(ConnectivityManager.TYPE_MOBILE));
        // An active mobile network with the default network marked inactive is this test's
        // unmetered case: the download (function 1) must start at once with the progress dialog
        // showing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        UpdateActivity activity = pressUpdate(5000);

        assertEquals(1, shadowOf(activity).getNextStartedService().getIntExtra("function", 0));
        assertTrue(activity.progressDialog.isShowing());
    }
}
