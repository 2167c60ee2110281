/*
 * Looks a number up on the app's server with a blocking HTTP GET and turns the JSON reply into a
 * CloudCallInfo. The caller sets callback before run starts. run blocks while it connects and
 * reads. Errors and replies other than 200 both end with a null result, and the callback, when
 * set, is called once after the connection is closed.
 */
package com.rensaza.phone.request;

import com.rensaza.phone.cloud.CloudCallInfo;
import com.rensaza.phone.util.Logger;
import com.rensaza.phone.util.ServerConfig;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the app's server what it knows of a number (GET /api/number/lookup?number=...) and hands the
 * answer, or null when there is none, to the callback on the thread that runs the request.
 */
public class FloatRequest implements Runnable {

    public interface Callback {
        void onResult(CloudCallInfo info);
    }

    /**
     * Read only at the end of run, so it must be set before the request runs; null drops the
     * result.
     */
    public Callback callback;

    private final String number;

    public FloatRequest(String number) {
        this.number = number;
    }

    @Override
    public void run() {
        CloudCallInfo info = null;
        HttpURLConnection connection = null;
        try {
            // URLEncoder escapes the number, e.g. a leading + becomes %2B; a null number throws
            // here and ends as a null result.
            URL url = new URL(ServerConfig.url("/api/number/lookup?number="
                    + URLEncoder.encode(number, "UTF-8")));
            connection = (HttpURLConnection) url.openConnection();
            // Each timeout is five seconds, so neither connecting nor a read can stall the thread
            // for longer.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject json = new JSONObject(ServerConfig.readBody(connection));
                info = new CloudCallInfo();
                info.number = number;
                info.type = json.optInt("type", 0);
                // optString with a null fallback yields null only when the key is absent; title
                // simply copies name.
                info.tag = json.optString("tag", null);
                info.name = json.optString("name", null);
                info.title = info.name;
            }
        } catch (Exception e) {
            // Network, encoding and JSON errors all occur before info is assigned, so the callback
            // then gets null.
            Logger.d("FloatRequest", "lookup of " + number + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (callback != null) {
            callback.onResult(info);
        }
    }
}
