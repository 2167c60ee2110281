package com.rensaza.phone.main;

import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            try {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            JSONObject config = new JSONObject(body.toString("UTF-8"));
            if (config.has("call_log_enabled")) {
                AppSettings.setCallLogEnabled(config.getBoolean("call_log_enabled"));
            }
            if (config.has("hint_disabled")) {
                AppSettings.setHintDisabled(config.getBoolean("hint_disabled"));
            }
            AppSettings.setRemoteConfigLoaded(true);
        } catch (IOException | JSONException e) {
            // No server or no answer: asked again at the next start.
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
