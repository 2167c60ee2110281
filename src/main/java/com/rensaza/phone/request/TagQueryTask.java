package com.rensaza.phone.request;

import com.rensaza.phone.util.Logger;
import com.rensaza.phone.util.ServerConfig;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Asks the app's server how often each tag type was reported for a number
 * (GET /api/tag/count?number=...) and hands the counts, or null when the server cannot be asked,
 * to the callback on the thread that runs the task.
 */
public class TagQueryTask implements Runnable {

    public interface Callback {
        void onTagCounts(Map<Integer, Integer> counts);
    }

    /**
     * Set before run. Left null, the counts are still fetched and then dropped.
     */
    public Callback callback;

    private final String number;

    public TagQueryTask(String number) {
        this.number = number;
    }

    @Override
    public void run() {
        Map<Integer, Integer> counts = null;
        HttpURLConnection connection = null;
        try {
            // A null number is sent as an empty parameter, not treated as a failure.
            URL url = new URL(ServerConfig.url("/api/tag/count?number=" + URLEncoder.encode(number == null ? "" : number, "UTF-8")));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // A body without a "counts" object throws before the map exists and gives null. An
                // empty one gives an empty map, so null and empty mean different things.
                JSONObject json = new JSONObject(ServerConfig.readBody(connection)).getJSONObject("counts");
                counts = new HashMap<>();
                Iterator<String> types = json.keys();
                while (types.hasNext()) {
                    String type = types.next();
                    // Keys are tag types in decimal: {"3":12} maps 3 to 12. A non-numeric key
                    // throws mid-loop, and the callback gets the counts read so far.
                    counts.put(Integer.valueOf(type), json.getInt(type));
                }
            }
        } catch (Exception e) {
            Logger.debug("TagQueryTask", "tag counts of " + number + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (callback != null) {
            // Called on failure too, with null.
            callback.onTagCounts(counts);
        }
    }
}
