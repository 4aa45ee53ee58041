package appserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app server, which can't be reached from here. It keeps the learn records that
 * the app posts, answers them back, and serves the files of a folder to GET requests.
 */
public class AppServer {
    private final HttpServer server;
    private final File root;
    private final Map<String, Map<String, String>> records = new ConcurrentHashMap<>();

    public AppServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The latest record posted for this user and file, or null.
     */
    public Map<String, String> getRecord(int uid, int accessoryId) {
        return records.get(uid + "/" + accessoryId);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod())) {
            File file = new File(root, path);
            send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            return;
        }
        Map<String, String> form = parseForm(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A"));
        String key = form.get("uid") + "/" + form.get("accessory_id");
        Object data;
        if (path.equals("/public/record_adds")) {
            records.put(key, form);
            data = "ok";
        } else if (path.equals("/public/getLearnRecord")) {
            Map<String, String> record = records.get(key);
            int end = record == null ? 0 : Integer.parseInt(record.get("duration_end"));
            int duration = record == null ? 0 : Integer.parseInt(record.get("Duration"));
            Map<String, Integer> learn = new HashMap<>();
            learn.put("current_time", end);
            learn.put("status", record == null ? 0 : 1);
            learn.put("current_status", duration > 0 && end >= duration ? 1 : 0);
            data = learn;
        } else {
            send(exchange, 404, new byte[0]);
            return;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("status", 1);
        result.put("msg", "");
        result.put("data", data);
        send(exchange, 200, new Gson().toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(Scanner body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : (body.hasNext() ? body.next() : "").split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
