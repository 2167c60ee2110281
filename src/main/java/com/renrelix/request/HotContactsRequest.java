/*
 * Fetches the callers the server offers for the default locale's country and builds a CallerInfo
 * with 3 for each entry. Must run off the main thread, because Android rejects network access
 * there. The list is posted to the main thread. A non-200 status, a code other than 0 or any
 * exception only logs or returns, so the callback hears nothing. The connection is closed whenever
 * it was opened.
 */
package com.renrelix.request;

import android.os.Handler;
import android.os.Looper;

import com.renrelix.fakecall.bean.CallerInfo;
import com.renrelix.log.AppLogger;
import com.rensaza.phone.util.ServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Asks the app's server for the callers it offers for a fake call in the user's country
 * (GET /api/fakecall/hot?country=..., answer {"code":0,"data":[{"title","number","headerUrl"}]}).
 * The callers reach the callback on the main thread; nothing is told when the request fails.
 */
public class HotContactsRequest implements Runnable {

    private static final String TAG = "HotContactsRequest";

    public interface Callback {
        void onHotContacts(List<CallerInfo> callers);
    }

    private final Callback callback;

    public HotContactsRequest(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            // A locale without a region gives an empty country, which is sent as an empty
            // parameter.
            String country = Locale.getDefault().getCountry();
            connection = (HttpURLConnection) new URL(ServerConfig.url("/api/fakecall/hot?country="
                    + URLEncoder.encode(country, "UTF-8"))).openConnection();
            // Five seconds each for connecting and for reading. A timeout throws and ends in the
            // catch below.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != 200) {
                AppLogger.log(TAG, "hot contacts answered " + connection.getResponseCode());
                return;
            }
            JSONObject answer = new JSONObject(ServerConfig.readBody(connection));
            // A missing code counts as -1 and is dropped like any other non-zero code.
            if (answer.optInt("code", -1) != 0) {
                return;
            }
            JSONArray data = answer.getJSONArray("data");
            final List<CallerInfo> callers = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                CallerInfo info = new CallerInfo(3);
                // Fields missing from an entry stay null rather than becoming empty strings.
                info.title = item.optString("title", null);
                info.number = item.optString("number", null);
                info.headerUrl = item.optString("headerUrl", null);
                callers.add(info);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onHotContacts(callers);
                }
            });
        } catch (Exception e) {
            AppLogger.log(TAG, "hot contacts failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
