package com.rensaza.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * The server stand-in's tag counts (part of {@link AppServer}): GET /api/tag/count?number=...,
 * asked by com.rensaza.phone.request.TagQueryTask, answers {"number":...,"counts":{"type":count,...}}
 * with how many reports sent to /api/number/tag ({@link NumberHandlers}) gave the number each tag
 * type; no reports give an empty "counts".
 */
public class TagHandlers {

    public static final String COUNT_PATH = "/api/tag/count";

    private final NumberHandlers numbers;

    TagHandlers(AppServer server, NumberHandlers numbers) {
        this.numbers = numbers;
        server.register(COUNT_PATH, this::count);
    }

    private void count(HttpExchange exchange) throws IOException {
        String number = AppServer.parameters(exchange.getRequestURI().getRawQuery()).get("number");
        if (number == null || number.replaceAll("[^0-9]", "").isEmpty()) {
            AppServer.sendJson(exchange, 400, "{\"code\":1}");
            return;
        }
        StringBuilder counts = new StringBuilder();
        for (Map.Entry<Integer, Integer> entry : numbers.typeCounts(number).entrySet()) {
            if (counts.length() > 0) {
                counts.append(',');
            }
            counts.append('"').append(entry.getKey()).append("\":").append(entry.getValue());
        }
        AppServer.sendJson(exchange, 200, "{\"number\":" + AppServer.quote(number) + ",\"counts\":{" + counts + "}}");
    }
}
