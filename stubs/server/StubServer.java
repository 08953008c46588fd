// Stub server for local runs and tests: stands in for the app's remote config, push, traffic data,
// webcam, report and WEMF statistics servers; keeps state in memory and serves files from its data folder.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String OK = result("ok");
    private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");

    public final Map<String, String> tokenLanguage = new ConcurrentHashMap<>();
    public final Map<String, Set<String>> tokenGroups = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> tokenSchedules = new ConcurrentHashMap<>();
    public final List<String[]> reports = new CopyOnWriteArrayList<>();
    public final List<String> wemfHits = new CopyOnWriteArrayList<>();

    private final Map<String, byte[]> putBodies = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Path dataDir;
    private final HttpServer server;

    private StubServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static StubServer start(int port, Path dataDir) throws IOException {
        StubServer stub = new StubServer(port, dataDir);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Path.of(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("stub server on port " + stub.port());
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String rawPath = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            String method = ex.getRequestMethod();
            if (path.startsWith("/APNS/SRF/www/") || path.startsWith("/APNS/TCS/www/")) {
                push(ex, path.substring("/APNS/SRF/www/".length()), method);
            } else if (path.equals("/report/send.php")) {
                report(ex, method);
            } else if (path.startsWith("/wemf/") && method.equals("GET")) {
                wemfHits.add(rawPath + (rawQuery == null ? "" : "?" + rawQuery));
                send(ex, 200, null, new byte[0]);
            } else if (path.startsWith("/redirect/") && method.equals("GET")) {
                String location = rawPath.substring("/redirect".length());
                ex.getResponseHeaders().set("Location", location + (rawQuery == null ? "" : "?" + rawQuery));
                send(ex, 302, null, new byte[0]);
            } else {
                file(ex, path, method);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, null, new byte[0]);
            } catch (Exception ignored) {
                // headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    private void push(HttpExchange ex, String endpoint, String method) throws IOException {
        if (!method.equals("GET")) {
            json(ex, 405, result("method_not_allowed"));
            return;
        }
        String[] required = switch (endpoint) {
            case "GCMreceiverManager.php" -> new String[] {"bundleId", "language", "token", "version"};
            case "push_groups_get_list.php", "push_groups_subscription.php" -> new String[] {"deviceToken", "version"};
            case "push_groups_schedule.php" -> new String[] {"deviceToken", "group_name", "schedule", "version"};
            case "push_unsubscribe.php" -> new String[] {"deviceToken", "appId", "version"};
            default -> null;
        };
        if (required == null) {
            json(ex, 404, result("unknown_endpoint"));
            return;
        }
        Map<String, List<String>> query = query(ex.getRequestURI().getRawQuery());
        boolean missing = Arrays.stream(required).anyMatch(name -> first(query, name).isEmpty());
        json(ex, missing ? 400 : 200, missing ? result("missing_parameter") : pushAnswer(endpoint, query));
    }

    private synchronized String pushAnswer(String endpoint, Map<String, List<String>> query) throws IOException {
        if (endpoint.equals("GCMreceiverManager.php")) {
            String token = first(query, "token");
            tokenLanguage.put(token, first(query, "language"));
            tokenGroups.putIfAbsent(token, ConcurrentHashMap.newKeySet());
            tokenSchedules.putIfAbsent(token, new ConcurrentHashMap<>());
            return OK;
        }
        String token = first(query, "deviceToken");
        if (!tokenLanguage.containsKey(token)) {
            return result("device_not_found");
        }
        Map<String, String> groups = groups();
        switch (endpoint) {
            case "push_groups_get_list.php" -> {
                Set<String> subscribed = tokenGroups.getOrDefault(token, Set.of());
                Map<String, String> schedules = tokenSchedules.getOrDefault(token, Map.of());
                StringJoiner list = new StringJoiner(",", "[", "]");
                groups.forEach((name, title) -> list.add("{\"name\":\"" + name + "\",\"title\":\"" + title
                        + "\",\"subscribed\":" + subscribed.contains(name)
                        + ",\"schedule\":\"" + esc(schedules.getOrDefault(name, "always")) + "\"}"));
                return list.toString();
            }
            case "push_groups_subscription.php" -> {
                List<String> names = query.getOrDefault("group_name[]", List.of());
                if (!groups.keySet().containsAll(names)) {
                    return result("unknown_group");
                }
                Set<String> set = ConcurrentHashMap.newKeySet();
                set.addAll(names);
                tokenGroups.put(token, set);
            }
            case "push_groups_schedule.php" -> {
                String group = first(query, "group_name");
                if (!groups.containsKey(group)) {
                    return result("unknown_group");
                }
                tokenSchedules.computeIfAbsent(token, t -> new ConcurrentHashMap<>())
                        .put(group, first(query, "schedule"));
            }
            default -> {
                tokenLanguage.remove(token);
                tokenGroups.remove(token);
                tokenSchedules.remove(token);
            }
        }
        return OK;
    }

    /** Group name -> title, in file order, both as raw JSON string contents. */
    private Map<String, String> groups() throws IOException {
        Map<String, String> groups = new LinkedHashMap<>();
        byte[] bytes = read("push_groups.json");
        Matcher m = OBJECT.matcher(bytes == null ? "" : new String(bytes, UTF_8));
        while (m.find()) {
            groups.put(field(m.group(), "name"), field(m.group(), "title"));
        }
        return groups;
    }

    private static String field(String object, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(object);
        return m.find() ? m.group(1) : "";
    }

    private void report(HttpExchange ex, String method) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (!method.equals("POST")) {
            json(ex, 405, result("method_not_allowed"));
        } else if (auth == null || auth.isBlank()) {
            json(ex, 401, result("unauthorized"));
        } else {
            reports.add(new String[] {auth, new String(ex.getRequestBody().readAllBytes(), UTF_8)});
            json(ex, 200, OK);
        }
    }

    private void file(HttpExchange ex, String path, String method) throws IOException {
        String key = key(path);
        byte[] body = key == null || !method.equals("GET") ? null : read(key);
        if (key != null && method.equals("PUT")) {
            putBodies.put(key, ex.getRequestBody().readAllBytes());
            send(ex, 204, null, new byte[0]);
        } else if (key != null && method.equals("DELETE")) {
            send(ex, putBodies.remove(key) != null ? 204 : 404, null, new byte[0]);
        } else if (!method.equals("GET") && !method.equals("PUT") && !method.equals("DELETE")) {
            send(ex, 405, null, new byte[0]);
        } else if (body == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(UTF_8));
        } else {
            send(ex, 200, type(key), body);
        }
    }

    /** Normalized path relative to the data folder, or null if empty or escaping it. */
    private String key(String path) {
        try {
            Path rel = Path.of(path.substring(1)).normalize();
            boolean inside = !rel.isAbsolute() && dataDir.resolve(rel).normalize().startsWith(dataDir);
            return inside && !rel.toString().isEmpty() ? rel.toString().replace('\\', '/') : null;
        } catch (InvalidPathException e) {
            return null;
        }
    }

    private byte[] read(String key) throws IOException {
        byte[] body = putBodies.get(key);
        Path file = dataDir.resolve(key);
        return body != null ? body : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    private static String type(String key) {
        String k = key.toLowerCase();
        return k.endsWith(".json") ? JSON : k.endsWith(".png") ? "image/png"
                : k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg" : "text/plain; charset=utf-8";
    }

    private static void json(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, JSON, body.getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
            String accept = String.valueOf(ex.getRequestHeaders().get("Accept-Encoding"));
            if (!type.startsWith("image/") && body.length > 0 && accept.contains("gzip")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                    gzip.write(body);
                }
                body = bytes.toByteArray();
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
            }
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                query.computeIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        k -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return query;
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    private static String result(String result) {
        return "{\"result\":\"" + result + "\"}";
    }

    private static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
