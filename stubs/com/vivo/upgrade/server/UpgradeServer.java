package com.vivo.upgrade.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the upgrade server, which can't be reached from here. It holds one version of one
 * app (package, version code and name, update level, notes and the apk file) and answers the SDK
 * on this machine over plain HTTP:
 * <ul>
 * <li>POST /appSelfUpgrade (or /openapi/checkUpgrade), a form with pkgName and versionCode: the
 * held version when it is newer than the caller's, with apkSize and apkSha256 taken from the
 * file at that moment; else no data, which means no update;</li>
 * <li>POST /apk/&lt;package&gt;.apk: a redirect (302) to the same address, which the SDK follows
 * with a GET;</li>
 * <li>GET /apk/&lt;package&gt;.apk: the apk, from the byte a "Range: bytes=N-" asks for;</li>
 * <li>POST /userOperationLog: a report, kept in {@link #reports}.</li>
 * </ul>
 * Start it and set the system property persist.upgrade.host to {@link #url()} (see HostProvider).
 */
public final class UpgradeServer {
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final String packageName;
    private final int versionCode;
    private final String versionName;
    private final int level;
    private final String notes;
    private final File apk;

    public UpgradeServer(String packageName, int versionCode, String versionName, int level, String notes, File apk) throws IOException {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.level = level;
        this.notes = notes;
        this.apk = apk;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/appSelfUpgrade", this::check);
        server.createContext("/openapi/checkUpgrade", this::check);
        server.createContext("/apk/", this::download);
        server.createContext("/userOperationLog", exchange -> {
            reports.add(readForm(exchange));
            send(exchange, "{\"retcode\":0}");
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void check(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("retcode", 0);
        reply.put("message", "ok");
        String callerVersion = form.get("versionCode");
        if (packageName.equals(form.get("pkgName")) && callerVersion != null && versionCode > Integer.parseInt(callerVersion)) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pkgName", packageName);
            data.put("versionCode", versionCode);
            data.put("versionName", versionName);
            data.put("downloadUrl", url() + "/apk/" + packageName + ".apk");
            data.put("apkSize", apk.length());
            try (InputStream in = new FileInputStream(apk)) {
                data.put("apkSha256", DigestUtils.sha256Hex(in));
            }
            data.put("level", level);
            data.put("allowSiUpdate", 0);
            data.put("notifyContent", notes);
            reply.put("data", data);
        }
        send(exchange, new Gson().toJson(reply));
    }

    private void download(HttpExchange exchange) throws IOException {
        readForm(exchange);
        if (!exchange.getRequestURI().getPath().equals("/apk/" + packageName + ".apk")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Location", exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Long.parseLong(range.substring(6, range.length() - 1));
        }
        long length = apk.length() - from;
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length() - 1) + "/" + apk.length());
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, length);
        try (RandomAccessFile file = new RandomAccessFile(apk, "r"); OutputStream out = exchange.getResponseBody()) {
            file.seek(from);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = file.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
