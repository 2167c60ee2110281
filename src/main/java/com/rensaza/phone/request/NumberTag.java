package com.rensaza.phone.request;

import com.rensaza.phone.util.Logger;
import com.rensaza.phone.util.ServerConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports the tag a user gave a number to the app's server (POST /api/number/tag with the form
 * fields number, tag and type), so that other users' lookups and tag lists count it.
 */
public class NumberTag implements Runnable {
    private final String tagName;
    private final int tagType;
    private final String number;

    public NumberTag(String tagName, int tagType, String number) {
        this.tagName = tagName;
        this.tagType = tagType;
        this.number = number;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            byte[] form = ("number=" + URLEncoder.encode(number, "UTF-8") + "&tag=" + URLEncoder.encode(tagName, "UTF-8")
                    + "&type=" + tagType).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(ServerConfig.url("/api/number/tag")).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form);
            out.close();
            Logger.debug("NumberTag", "report of " + number + " answered " + connection.getResponseCode());
        } catch (Exception e) {
            Logger.debug("NumberTag", "report of " + number + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
