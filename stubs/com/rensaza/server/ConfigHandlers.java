package com.rensaza.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server stand-in's remote settings (part of {@link AppServer}), asked by
 * com.rensaza.phone.main.LoadRemoteConfigTask:
 * <ul>
 * <li>GET /api/config: a JSON object of the settings published, {} while none is.</li>
 * </ul>
 * State in memory: the settings published with {@link #set}.
 */
public class ConfigHandlers {

    public static final String PATH = "/api/config";

    private final Map<String, Boolean> values = new LinkedHashMap<>();

    ConfigHandlers(AppServer server) {
        server.register(PATH, this::config);
    }

    /** Publishes a setting, e.g. set("hint_disabled", true). */
    public synchronized void set(String key, boolean value) {
        values.put(key, value);
    }

    private void config(HttpExchange exchange) throws IOException {
        StringBuilder json = new StringBuilder("{");
        synchronized (this) {
            for (Map.Entry<String, Boolean> entry : values.entrySet()) {
                if (json.length() > 1) {
                    json.append(',');
                }
                json.append(AppServer.quote(entry.getKey())).append(':').append(entry.getValue());
            }
        }
        AppServer.sendJson(exchange, 200, json.append('}').toString());
    }
}
