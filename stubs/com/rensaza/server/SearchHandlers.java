package com.rensaza.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The server stand-in's number search requests (part of {@link AppServer}): POST /api/search/ask
 * with the form field search_id, sent by com.renrelix.search.manager.SearchManager when the user
 * asks the owner of a locked search result who they are; stores the request and answers
 * {"code":0,"asks":requests for that search so far}. State in memory: the requests per search.
 */
public class SearchHandlers {

    public static final String ASK_PATH = "/api/search/ask";

    private final Map<String, Integer> asks = new HashMap<>();

    SearchHandlers(AppServer server) {
        server.register(ASK_PATH, this::ask);
    }

    /** How many requests the search got. */
    public synchronized int asks(String searchId) {
        return asks.getOrDefault(searchId, 0);
    }

    private void ask(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            AppServer.sendJson(exchange, 405, "{\"code\":1}");
            return;
        }
        Map<String, String> form = AppServer.parameters(new String(AppServer.readBody(exchange), StandardCharsets.UTF_8));
        String searchId = form.get("search_id");
        if (searchId == null || searchId.isEmpty()) {
            AppServer.sendJson(exchange, 400, "{\"code\":1}");
            return;
        }
        int count;
        synchronized (this) {
            count = asks.merge(searchId, 1, Integer::sum);
        }
        AppServer.sendJson(exchange, 200, "{\"code\":0,\"asks\":" + count + "}");
    }
}
