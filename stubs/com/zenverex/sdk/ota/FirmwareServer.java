package com.zenverex.sdk.ota;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the firmware server that FirmwareUpdateChecker asks, which can't be had here. It
 * runs on this machine and points the checker at itself through the system property
 * "firmware.check.url". From its own table of latest versions it answers a check with the newer
 * firmware for the model asked (data is null when the version asked is not older, status 1 for an
 * unknown model), and it serves that firmware file, a zip built from the model and version.
 */
public class FirmwareServer {
    public static final String CHECK_PATH = "/firmware/update/x1/device.php";
    private static final String FILE_PATH = "/firmware/files/";

    private final Map<String, String> latest = new HashMap<>();
    private HttpServer server;

    public FirmwareServer() {
        latest.put("vivo_GP2031", "1.2.0");
        latest.put("iQOO_iGP2031", "1.2.0");
        latest.put("Gamesir-G6", "2.1.0");
    }

    public FirmwareServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(CHECK_PATH, this::answerCheck);
        server.createContext(FILE_PATH, this::serveFile);
        server.start();
        System.setProperty("firmware.check.url", baseUrl() + CHECK_PATH);
        return this;
    }

    public void stop() {
        System.clearProperty("firmware.check.url");
        server.stop(0);
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private String modelOf(String name) {
        for (String model : latest.keySet()) {
            if (name != null && name.toLowerCase(Locale.ROOT).contains(model.toLowerCase(Locale.ROOT))) {
                return model;
            }
        }
        return null;
    }

    private static boolean older(String asked, String latest) {
        String[] a = asked.trim().split("\\.");
        String[] b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private void answerCheck(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String model = modelOf(query.get("name"));
        String body;
        if (model == null) {
            body = "{\"status\":1,\"data\":null}";
        } else if (!older(query.get("ver"), latest.get(model))) {
            body = "{\"status\":0,\"data\":null}";
        } else {
            String ver = latest.get(model);
            String file = model + "_" + ver + ".zip";
            body = "{\"status\":0,\"data\":{\"md5file\":\"" + md5(firmware(model, ver))
                    + "\",\"path\":\"" + baseUrl() + FILE_PATH + file
                    + "\",\"upgrade_msg\":\"Firmware " + ver + " for " + model
                    + "\",\"upgrade_time\":\"\",\"ver\":\"" + ver + "\"}}";
        }
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FILE_PATH.length());
        int sep = name.lastIndexOf('_');
        String model = sep > 0 ? name.substring(0, sep) : null;
        if (model == null || !latest.containsKey(model) || !name.equals(model + "_" + latest.get(model) + ".zip")) {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, firmware(model, latest.get(model)));
    }

    /**
     * The firmware package: a zip holding one image named after the model and version.
     */
    static byte[] firmware(String model, String ver) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("application.bin");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write((model + " " + ver).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
