package com.rensaza.phone.request;

import com.rensaza.phone.util.Logger;
import com.rensaza.phone.util.ServerConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the user's feedback to the app's server (POST /api/feedback, form fields "number", the
 * number it is about, which may be empty, and "content", the message). Nothing is reported back.
 */
public class FeedbackRequest implements Runnable {

    private static final String TAG = "FeedbackRequest";

    private final String number;
    private final String content;

    public FeedbackRequest(String number, String content) {
        this.number = number;
        this.content = content;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            byte[] body = ("number=" + URLEncoder.encode(number, "UTF-8")
                    + "&content=" + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(ServerConfig.url("/api/feedback")).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            Logger.debug(TAG, "feedback sent: " + connection.getResponseCode());
        } catch (Exception e) {
            Logger.debug(TAG, "feedback failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
