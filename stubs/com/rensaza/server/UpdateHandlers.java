package com.rensaza.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The server stand-in's update check and package download (part of {@link AppServer}), asked by
 * com.rensaza.downloadlibrary.DownloadService:
 * <ul>
 * <li>GET /api/update: {"code":0,"data":{"version_no","size","url","description"}} for the package
 * published last, {"code":0,"data":null} while none is;</li>
 * <li>GET /api/update/package/{version_no}: the package's bytes, the part a "Range: bytes=from-to"
 * header asks for with 206 Partial Content.</li>
 * </ul>
 * State in memory: the package published with {@link #publish}.
 */
public class UpdateHandlers {

    public static final String INFO_PATH = "/api/update";
    public static final String PACKAGE_PATH = "/api/update/package";

    private int versionNo;
    private String description;
    private byte[] apk;

    UpdateHandlers(AppServer server) {
        server.register(INFO_PATH, this::info);
        server.register(PACKAGE_PATH, this::download);
    }

    /** Publishes a new version of the app: its version code, release notes and package. */
    public synchronized void publish(int versionNo, String description, byte[] apk) {
        this.versionNo = versionNo;
        this.description = description;
        this.apk = apk.clone();
    }

    private void info(HttpExchange exchange) throws IOException {
        String data;
        synchronized (this) {
            if (apk == null) {
                data = "null";
            } else {
                String packageUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + PACKAGE_PATH + "/" + versionNo;
                data = "{\"version_no\":" + versionNo + ",\"size\":" + apk.length + ",\"url\":" + AppServer.quote(packageUrl)
                        + ",\"description\":" + AppServer.quote(description) + "}";
            }
        }
        AppServer.sendJson(exchange, 200, "{\"code\":0,\"data\":" + data + "}");
    }

    private void download(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String requested = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        synchronized (this) {
            body = apk != null && requested.equals(String.valueOf(versionNo)) ? apk : null;
        }
        if (body == null) {
            AppServer.send(exchange, 404, "text/plain", ("no package " + requested).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            AppServer.send(exchange, 200, "application/vnd.android.package-archive", body);
            return;
        }
        String[] bounds = range.substring("bytes=".length()).split("-", 2);
        int from = Integer.parseInt(bounds[0].trim());
        int to = bounds.length < 2 || bounds[1].trim().isEmpty() ? body.length - 1
                : Math.min(Integer.parseInt(bounds[1].trim()), body.length - 1);
        if (from >= body.length || from > to) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            AppServer.send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        AppServer.send(exchange, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(body, from, to + 1));
    }
}
