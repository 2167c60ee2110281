package com.rensaza.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's number lookup and tag reports (part of {@link AppServer}):
 * <ul>
 * <li>POST /api/number/tag with form fields number, tag, type and optionally name: stores one
 * report of that number; answers {"code":0,"count":reports of the number so far};</li>
 * <li>GET /api/number/lookup?number=...: what the reports say of the number, asked by
 * com.rensaza.phone.request.FloatRequest: {"number","type","tag","name","count"}, where type and
 * tag are those reported most often (the latest wins a tie), name the latest reported name, and
 * type 0 with empty texts while nobody reported the number.</li>
 * </ul>
 * Numbers are compared by their digits only. State in memory: the reports.
 */
public class NumberHandlers {

    public static final String LOOKUP_PATH = "/api/number/lookup";
    public static final String TAG_PATH = "/api/number/tag";

    private static class Report {
        final String tag;
        final int type;
        final String name;

        Report(String tag, int type, String name) {
            this.tag = tag;
            this.type = type;
            this.name = name;
        }
    }

    private final Map<String, List<Report>> reports = new HashMap<>();

    NumberHandlers(AppServer server) {
        server.register(LOOKUP_PATH, this::lookup);
        server.register(TAG_PATH, this::tag);
    }

    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }

    /** Stores one report of a number; returns how many the number has now. */
    public synchronized int report(String number, String tag, int type, String name) {
        List<Report> list = reports.computeIfAbsent(digits(number), key -> new ArrayList<>());
        list.add(new Report(tag, type, name));
        return list.size();
    }

    /** How many reports of the number gave each tag type. */
    public synchronized Map<Integer, Integer> typeCounts(String number) {
        Map<Integer, Integer> counts = new HashMap<>();
        List<Report> list = reports.get(digits(number));
        if (list != null) {
            for (Report report : list) {
                counts.merge(report.type, 1, Integer::sum);
            }
        }
        return counts;
    }

    private void tag(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            AppServer.sendJson(exchange, 405, "{\"code\":1}");
            return;
        }
        Map<String, String> form = AppServer.parameters(new String(AppServer.readBody(exchange), StandardCharsets.UTF_8));
        String number = form.get("number");
        int type;
        try {
            type = Integer.parseInt(form.getOrDefault("type", "0"));
        } catch (NumberFormatException e) {
            type = -1;
        }
        if (digits(number).isEmpty() || type < 0) {
            AppServer.sendJson(exchange, 400, "{\"code\":1}");
            return;
        }
        int count = report(number, form.get("tag"), type, form.get("name"));
        AppServer.sendJson(exchange, 200, "{\"code\":0,\"count\":" + count + "}");
    }

    private void lookup(HttpExchange exchange) throws IOException {
        String number = AppServer.parameters(exchange.getRequestURI().getRawQuery()).get("number");
        if (digits(number).isEmpty()) {
            AppServer.sendJson(exchange, 400, "{\"code\":1}");
            return;
        }
        int type = 0;
        String tag = "";
        String name = "";
        int count = 0;
        synchronized (this) {
            List<Report> list = reports.get(digits(number));
            if (list != null) {
                count = list.size();
                Map<Integer, Integer> votes = new HashMap<>();
                int best = 0;
                for (Report report : list) {
                    int votesOfType = votes.merge(report.type, 1, Integer::sum);
                    if (votesOfType >= best) {
                        best = votesOfType;
                        type = report.type;
                        tag = report.tag == null ? "" : report.tag;
                    }
                    if (report.name != null && !report.name.isEmpty()) {
                        name = report.name;
                    }
                }
            }
        }
        AppServer.sendJson(exchange, 200, "{\"number\":" + AppServer.quote(number) + ",\"type\":" + type
                + ",\"tag\":" + AppServer.quote(tag) + ",\"name\":" + AppServer.quote(name) + ",\"count\":" + count + "}");
    }
}
