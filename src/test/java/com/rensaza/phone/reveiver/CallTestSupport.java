package com.rensaza.phone.reveiver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.service.CallMonitorService;
import com.rensaza.phone.util.CallStatusHolder;
import com.rensaza.phone.util.ServerConfig;
import com.rensaza.phone.widget.FloatPhoneView;
import com.rensaza.server.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * What the call tests share: the server stand-in, the host's phone-state broadcasts,
 * CallMonitorService run for each start the app asks for, and a number blocked through the block
 * list screen.
 */
public class CallTestSupport {

    public final Application app = RuntimeEnvironment.getApplication();
    public final AppServer server;
    private ServiceController<CallMonitorService> monitor;
    private int startId;

    public CallTestSupport() throws Exception {
        server = AppServer.start();
        // Set before any ring, so the app's lookups go to this server.
        ServerConfig.baseUrl = server.baseUrl();
        // Reset here too: the holder is static and another test class may have left it set.
        CallStatusHolder.INSTANCE.setState(1);
        CallStatusHolder.INSTANCE.setNumber(null);
    }

    public void stop() {
        server.stop();
        CallStatusHolder.INSTANCE.setState(1); // the holder is static: later tests start idle
        CallStatusHolder.INSTANCE.setNumber(null);
    }

    /** Sends the host's phone-state broadcast and lets the app do what follows. */
    public void phoneState(String state, String number) throws Exception {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        settle();
    }

    /** Runs the main looper, the started CallMonitorService commands and the background work until quiet. */
    public void settle() throws Exception {
        // Work started in one round, such as a service start or a background result posted back,
        // runs in the next. The loop stops after five rounds whether or not all is quiet.
        for (int round = 0; round < 5; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                // Only CallMonitorService starts are run; other started services are taken off the
                // queue and dropped.
                if (started.getComponent() != null
                        && CallMonitorService.class.getName().equals(started.getComponent().getClassName())) {
                    // Created once and reused, so later starts reach the same instance, as with a
                    // running service on Android.
                    if (monitor == null) {
                        monitor = Robolectric.buildService(CallMonitorService.class).create();
                    }
                    // startId rises with every start, as Android's does.
                    monitor.get().onStartCommand(started, 0, ++startId);
                }
            }
            // Waits for an empty task, so background work queued before it can finish before the
            // looper runs again.
            BackgroundExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
            // Advances the main looper's clock by 700 ms, so delayed messages due by then run too.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        }
    }

    /** The caller overlay on the screen, null when none shows. */
    public FloatPhoneView overlay() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(windowManager);
        // Returns the first FloatPhoneView found; any other added views are skipped.
        for (View view : shadow.getViews()) {
            if (view instanceof FloatPhoneView) {
                return (FloatPhoneView) view;
            }
        }
        return null;
    }
}
