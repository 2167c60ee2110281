package com.rensaza.server;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;

/**
 * The server stand-in's callers for a fake call (part of {@link AppServer}), asked by
 * com.renrelix.request.HotContactsRequest:
 * <ul>
 * <li>GET /api/fakecall/hot?country=XX: the numbers of that country (by its calling code) that
 * reports gave a name, most reported first, at most ten:
 * {"code":0,"data":[{"title":name,"number":"+digits","headerUrl":""}]}; an unknown country is
 * refused with 400 and {"code":1}.</li>
 * </ul>
 * No state of its own: it reads the reports kept by {@link NumberHandlers}.
 */
public class FakeCallHandlers {

    public static final String HOT_PATH = "/api/fakecall/hot";
    private static final int MAX_CALLERS = 10;

    private final NumberHandlers numbers;

    FakeCallHandlers(AppServer server, NumberHandlers numbers) {
        this.numbers = numbers;
        server.register(HOT_PATH, this::hot);
    }

    private void hot(HttpExchange exchange) throws IOException {
        String country = AppServer.parameters(exchange.getRequestURI().getRawQuery()).get("country");
        int callingCode = country == null ? 0 : PhoneNumberUtil.getInstance().getCountryCodeForRegion(country.toUpperCase());
        if (callingCode == 0) {
            AppServer.sendJson(exchange, 400, "{\"code\":1}");
            return;
        }
        StringBuilder data = new StringBuilder();
        int count = 0;
        List<String[]> named = numbers.namedNumbers();
        for (String[] number : named) {
            if (count == MAX_CALLERS || !number[0].startsWith("+" + callingCode)) {
                continue;
            }
            if (count++ > 0) {
                data.append(',');
            }
            data.append("{\"title\":").append(AppServer.quote(number[1])).append(",\"number\":")
                    .append(AppServer.quote(number[0])).append(",\"headerUrl\":\"\"}");
        }
        AppServer.sendJson(exchange, 200, "{\"code\":0,\"data\":[" + data + "]}");
    }
}
