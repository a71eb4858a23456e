// Stand-in for the app's servers, which can't be had (their hosts are placeholders): answers on this machine from a data folder.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the API paths the app requests (every base URL comes from unnamed.NetworkConfig, pointed here by the system
 * property videoeditor.server.port). A request for /a/b answers from the data folder:
 * <ul>
 * <li>a file a/b or a/b.json: its bytes, with "{base}" in a JSON file replaced by this server's address, so lists can
 * name files the server also serves;</li>
 * <li>a folder a/b: GET lists it as {"result":1,"pcursor":...,"data":[...]} made of its *.json files in name order
 * (only the files ID.json named by the query's ids=ID,ID..., in that order; a page of limit items from the index
 * pcursor, whose answer's pcursor is the next page's index or "no_more"); POST stores the request body there as a
 * new file upload-N and answers {"result":1,"name":"upload-N"};</li>
 * <li>else 404.</li>
 * </ul>
 * The headers of the last request for a/b are kept in the file .headers/a/b.txt of the data folder, one "Name: value"
 * line each, so a test can read what the app sent.
 */
public final class StandInServer {
    private final HttpServer server;
    private final File root;

    private StandInServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free port over the folder and points the app's base URL at it. */
    public static StandInServer start(File root) throws IOException {
        root.mkdirs();
        StandInServer standIn = new StandInServer(root, 0);
        standIn.server.start();
        System.setProperty("videoeditor.server.port", String.valueOf(standIn.port()));
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            File target = new File(root, path);
            File json = new File(root, path + ".json");
            if (!path.contains("..")) keepHeaders(path, exchange);
            if (path.contains("..")) {
                answer(exchange, 400, "{\"result\":0}".getBytes(StandardCharsets.UTF_8));
            } else if (target.isFile()) {
                answer(exchange, 200, read(target));
            } else if (json.isFile()) {
                answer(exchange, 200, read(json));
            } else if (target.isDirectory() && "POST".equals(exchange.getRequestMethod())) {
                String name = "upload-" + target.list().length;
                Files.copy(body, new File(target, name).toPath());
                answer(exchange, 200, ("{\"result\":1,\"name\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
            } else if (target.isDirectory()) {
                answer(exchange, 200, list(target, query(exchange)).getBytes(StandardCharsets.UTF_8));
            } else {
                answer(exchange, 404, "{\"result\":0}".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private void keepHeaders(String path, HttpExchange exchange) throws IOException {
        StringBuilder lines = new StringBuilder();
        exchange.getRequestHeaders().forEach((name, values) -> values.forEach(value -> lines.append(name).append(": ").append(value).append('\n')));
        File kept = new File(root, ".headers/" + path + ".txt");
        kept.getParentFile().mkdirs();
        File written = new File(kept.getPath() + ".part");
        Files.write(written.toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
        Files.move(written.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private String list(File folder, Map<String, String> query) throws IOException {
        File[] all = folder.listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(all);
        List<File> items = new ArrayList<>(Arrays.asList(all));
        if (query.containsKey("ids")) {
            items.clear();
            for (String id : query.get("ids").split(",")) {
                File item = new File(folder, id + ".json");
                if (!id.isEmpty() && !id.contains("/") && item.isFile()) items.add(item);
            }
        }
        int from = Math.min(number(query.get("pcursor"), 0), items.size());
        int to = Math.min(items.size(), from + number(query.get("limit"), items.size()));
        String next = to < items.size() ? String.valueOf(to) : "\"no_more\"";
        StringBuilder out = new StringBuilder("{\"result\":1,\"pcursor\":" + next + ",\"data\":[");
        for (int i = from; i < to; i++) {
            if (i > from) out.append(',');
            out.append(new String(read(items.get(i)), StandardCharsets.UTF_8));
        }
        return out.append("]}").toString();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return query;
    }

    private static int number(String value, int otherwise) {
        try {
            return Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private byte[] read(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        if (!file.getName().endsWith(".json")) return bytes;
        return new String(bytes, StandardCharsets.UTF_8).replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
    }

    private void answer(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", bytes.length > 0 && bytes[0] == '{' ? "application/json" : "application/octet-stream");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
