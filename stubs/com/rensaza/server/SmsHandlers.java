package com.rensaza.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The server stand-in's SMS verification (part of {@link AppServer}), asked by
 * com.rensaza.phone.request.SendSmsRequest and VerifySmsCodeRequest with form posts:
 * <ul>
 * <li>POST /api/sms/send (number, region): issues a new 5-digit code for the number and answers
 * {"code":0}; {"code":3,"message":...} when the number has no digits;</li>
 * <li>POST /api/sms/verify (number, code, region): {"code":0} when the code is the one issued
 * (it is then used up), {"code":1,"message":...} for another code, {"code":2,"message":...} when
 * no code was issued for the number.</li>
 * </ul>
 * State in memory: the issued codes, by region and the number's digits. The SMS itself is not
 * sent; {@link #codeFor} reads what it would say.
 */
public class SmsHandlers {

    public static final String SEND_PATH = "/api/sms/send";
    public static final String VERIFY_PATH = "/api/sms/verify";

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();

    SmsHandlers(AppServer server) {
        server.register(SEND_PATH, this::send);
        server.register(VERIFY_PATH, this::verify);
    }

    /** The code last issued for the number of the region, null when none is outstanding. */
    public synchronized String codeFor(String number, String region) {
        return codes.get(key(number, region));
    }

    private static String key(String number, String region) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        return (region == null ? "" : region.toLowerCase()) + ":" + digits;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return AppServer.parameters(new String(AppServer.readBody(exchange), StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String key = key(form.get("number"), form.get("region"));
        if (key.endsWith(":")) {
            AppServer.sendJson(exchange, 200, "{\"code\":3,\"message\":\"no number\"}");
            return;
        }
        String code = String.valueOf(10000 + random.nextInt(90000));
        synchronized (this) {
            codes.put(key, code);
        }
        AppServer.sendJson(exchange, 200, "{\"code\":0}");
    }

    private void verify(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String key = key(form.get("number"), form.get("region"));
        String answer;
        synchronized (this) {
            String issued = codes.get(key);
            if (issued == null) {
                answer = "{\"code\":2,\"message\":\"no code was sent to this number\"}";
            } else if (issued.equals(form.get("code"))) {
                codes.remove(key);
                answer = "{\"code\":0}";
            } else {
                answer = "{\"code\":1,\"message\":\"wrong code\"}";
            }
        }
        AppServer.sendJson(exchange, 200, answer);
    }
}
