package com.rensaza.phone.main;

import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for the app's remote settings (whether the home page shows the call log and its
 * hint) and keeps them; marks them loaded only when the server answered.
 */
class LoadRemoteConfigTask implements Runnable {
    private final MainActivity activity;

    LoadRemoteConfigTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServerConfig.url("/api/config")).openConnection();
            // Connect and read each wait at most 10 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            JSONObject config = new JSONObject(ServerConfig.readBody(connection));
            // A key missing from the answer keeps the stored setting.
            if (config.has("call_log_enabled")) {
                AppSettings.setCallLogEnabled(config.getBoolean("call_log_enabled"));
            }
            if (config.has("hint_disabled")) {
                AppSettings.setHintDisabled(config.getBoolean("hint_disabled"));
            }
            // Reached only after HTTP 200 and parseable JSON; any other code returns early and
            // leaves the flag unset.
            AppSettings.setRemoteConfigLoaded(true);
        } catch (IOException | JSONException e) {
            // No server or no answer: asked again at the next start.
        } finally {
            // Runs on the early return and on exceptions too.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
