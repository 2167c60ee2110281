package com.rensaza.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's feedback box (part of {@link AppServer}), asked by
 * com.rensaza.phone.request.FeedbackRequest:
 * <ul>
 * <li>POST /api/feedback with form fields "number" and "content": keeps the message and answers
 * {"code":0,"data":{"id":n}}, n counting the messages kept; a message without content is refused
 * with 400 and {"code":1,"msg":"empty content"}.</li>
 * </ul>
 * State in memory: the messages received, each {number, content}.
 */
public class FeedbackHandlers {

    public static final String PATH = "/api/feedback";

    private final List<String[]> received = new ArrayList<>();

    FeedbackHandlers(AppServer server) {
        server.register(PATH, this::feedback);
    }

    /** The messages received so far, each {number, content}. */
    public synchronized List<String[]> received() {
        return new ArrayList<>(received);
    }

    private void feedback(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            AppServer.send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> form = AppServer.parameters(new String(AppServer.readBody(exchange), StandardCharsets.UTF_8));
        String content = form.get("content");
        if (content == null || content.trim().isEmpty()) {
            AppServer.sendJson(exchange, 400, "{\"code\":1,\"msg\":\"empty content\"}");
            return;
        }
        String number = form.containsKey("number") ? form.get("number") : "";
        int id;
        synchronized (this) {
            received.add(new String[]{number, content});
            id = received.size();
        }
        AppServer.sendJson(exchange, 200, "{\"code\":0,\"data\":{\"id\":" + id + "}}");
    }
}
