package example.deviceapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the device-config server the host app asks for plug-ins, key-map configs and BLE
 * rules files (com.vivo.iotserver.parser.ApiUrls). It answers from its own data folder:
 * <pre>
 *   plugin/&lt;manufacturerId&gt;/&lt;packageName&gt;_&lt;versionCode&gt;.apk
 *   config/&lt;manufacturerId&gt;/&lt;peripheralModel&gt;/&lt;gamePackageName&gt;_&lt;versionCode&gt;.json
 *   rules/rules_&lt;versionCode&gt;.xml
 * </pre>
 * Each query picks the highest version present, and reports its version, md5 and download path
 * (GET /files/&lt;path in the data folder&gt;). A query with nothing to offer gets code 1003, and
 * one whose timestamp is more than ten minutes off gets code 1002 with the server's time to retry
 * with. The system property persist.iotserver.ip set to {@link #getHost()} points the app at it.
 */
public class DeviceApiServer {
    private static final long MAX_CLOCK_SKEW_MS = 10 * 60 * 1000L;

    private final File dataDir;
    private HttpServer server;

    public DeviceApiServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/peripheral/", this::query);
        server.createContext("/files/", this::download);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** host:port of the running server. */
    public String getHost() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    private void query(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject reply = new JsonObject();
        long now = System.currentTimeMillis();
        String path = exchange.getRequestURI().getPath();
        if (Math.abs(now - request.get("timestamp").getAsLong()) > MAX_CLOCK_SKEW_MS) {
            reply.addProperty("code", 1002);
            reply.addProperty("timestamp", now);
        } else if (path.endsWith("/plugin/query")) {
            File file = latest(new File(dataDir, "plugin/" + request.get("manufacturerId").getAsString()), ".apk");
            if (file != null) {
                JsonObject data = describe(file);
                data.addProperty("pluginId", data.get("fileVersionCode").getAsInt());
                data.addProperty("pluginName", file.getName());
                data.addProperty("packageName", file.getName().substring(0, file.getName().lastIndexOf('_')));
                data.addProperty("manufacturerId", request.get("manufacturerId").getAsString());
                data.addProperty("certMd5", "");
                reply.add("data", data);
            }
        } else if (path.endsWith("/config/query")) {
            String game = request.get("gamePackageName").getAsString();
            File file = latest(new File(dataDir, "config/" + request.get("manufacturerId").getAsString() + "/"
                    + request.get("peripheralModel").getAsString()), ".json", game + "_");
            if (file != null) {
                JsonObject data = describe(file);
                data.addProperty("configId", data.get("fileVersionCode").getAsInt());
                data.addProperty("configName", file.getName());
                data.addProperty("manufacturerId", request.get("manufacturerId").getAsString());
                data.addProperty("gamePackageName", game);
                data.addProperty("gameVersionCode", 0);
                data.addProperty("screenHeight", request.get("screenHeight").getAsInt());
                data.addProperty("screenWidth", request.get("screenWidth").getAsInt());
                JsonArray array = new JsonArray();
                array.add(data);
                reply.add("data", array);
            }
        } else if (path.endsWith("/rules/file")) {
            File file = latest(new File(dataDir, "rules"), ".xml", "rules_");
            if (file != null) {
                JsonObject data = describe(file);
                data.addProperty("Id", data.get("fileVersionCode").getAsInt());
                data.addProperty("rulesFileType", request.get("rulesFileType").getAsInt());
                reply.add("data", data);
            }
        }
        if (!reply.has("code")) {
            reply.addProperty("code", reply.has("data") ? 200 : 1003);
        }
        send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange) throws IOException {
        File file = new File(dataDir, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The file of the highest version "&lt;prefix&gt;&lt;version&gt;&lt;suffix&gt;" in dir, or null. */
    private static File latest(File dir, String suffix, String prefix) {
        File best = null;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.startsWith(prefix) && name.endsWith(suffix) && version(file) >= 0
                        && (best == null || version(file) > version(best))) {
                    best = file;
                }
            }
        }
        return best;
    }

    private static File latest(File dir, String suffix) {
        return latest(dir, suffix, "");
    }

    /** The number between the last '_' and the extension, or -1. */
    private static int version(File file) {
        String name = file.getName();
        try {
            return Integer.parseInt(name.substring(name.lastIndexOf('_') + 1, name.lastIndexOf('.')));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private JsonObject describe(File file) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("fileVersionCode", version(file));
        data.addProperty("fileMd5", md5(file));
        data.addProperty("filePath", "http://" + getHost() + "/files/" + dataDir.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'));
        return data;
    }

    private static String md5(File file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
