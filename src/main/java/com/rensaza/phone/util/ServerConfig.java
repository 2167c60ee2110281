package com.rensaza.phone.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The app's server base URL: the ONE setting every request to the app's server reads (number
 * lookup, tags, reports, feedback, SMS verification, remote config, user info, update check and
 * download). Build a request's URL with {@code ServerConfig.url("/api/...")}, never with a host of
 * its own.
 * <p>
 * Tests and the start command run the server stand-in {@code com.rensaza.server.AppServer} (stubs/)
 * on 127.0.0.1 and a free port and point the app at it:
 * {@code ServerConfig.baseUrl = server.baseUrl();}
 */
public class ServerConfig {

    /** Scheme, host and port, without a trailing slash. */
    public static volatile String baseUrl = "http://127.0.0.1:8080";

    /** The full URL of a server path that starts with "/". */
    public static String url(String path) {
        return baseUrl + path;
    }

    /** The body of a server answer, read as UTF-8 text. */
    public static String readBody(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            // Reads to the end of the stream, holding the whole body in memory.
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            return body.toString("UTF-8");
        } finally {
            // Closed even when the read fails.
            in.close();
        }
    }

    /**
     * Posts a form (names and values in turn; a null value is sent empty) to a server path and
     * returns the body of an HTTP 200 answer, or null for any other answer or none.
     */
    public static String post(String path, String... namesAndValues) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            // Takes pairs only, so a last name with no value is left out; "a", "1", "b", null
            // gives "a=1&b=".
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                String value = namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1];
                // URLEncoder encodes the value as form data, so a space becomes "+".
                form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url(path)).openConnection();
            // Ten seconds each to connect and to wait for data; a timeout is an IOException and
            // gives null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // The body of any other status is not read.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? readBody(connection) : null;
        } catch (IOException e) {
            Logger.debug("ServerConfig", path + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, failures included.
                connection.disconnect();
            }
        }
    }
}
