package com.rensaza.phone.request;

import com.rensaza.phone.util.Logger;
import com.rensaza.phone.util.ServerConfig;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the form of an SMS verification request to the app's server and reads its answer,
 * {"code":0} on success, else {"code":n,"message":"..."}; code -1 when no answer came.
 */
class SmsServerCall {

    final int code;
    final String message;

    private SmsServerCall(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static SmsServerCall post(String path, String... namesAndValues) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                String value = namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1];
                form.append(namesAndValues[i]).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(ServerConfig.url(path)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new SmsServerCall(-1, null);
            }
            JSONObject json = new JSONObject(ServerConfig.readBody(connection));
            return new SmsServerCall(json.optInt("code", -1), json.optString("message", null));
        } catch (Exception e) {
            Logger.debug("SmsServerCall", path + " failed: " + e);
            return new SmsServerCall(-1, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
