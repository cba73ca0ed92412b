// Replacement of the rental platform's server and of the lock cloud, for tests and the start
// command: HTTP plumbing (start/stop, form and multipart parsing, routing, envelope, file serving)
// on the JDK's com.sun.net.httpserver. Endpoint logic: Api; state: State.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    /** One uploaded file part: the client's file name and the bytes. */
    public record Part(String filename, byte[] data) {}

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String DEFAULT_SEED = "stubs/server/seed.json";
    private static final Pattern SAFE = Pattern.compile("[A-Za-z0-9._-]+");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path seed;
    private final List<Path> fileDirs = new ArrayList<>();
    final Path uploads;
    private final Api api;

    private StubServer(int port, Path seedFile) throws IOException {
        seed = seedFile != null ? seedFile : findDefaultSeed();
        uploads = Files.createTempDirectory("stubserver-files");
        fileDirs.add(uploads);
        Path parent = seed.toAbsolutePath().getParent();
        fileDirs.add(parent.resolve("files"));
        Path def = findDefaultSeed();
        if (Files.exists(def)) fileDirs.add(def.toAbsolutePath().getParent().resolve("files"));
        api = new Api(this, State.load(seed));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 = a free port; seedFile null = stubs/server/seed.json. */
    public static StubServer start(int port, Path seedFile) {
        try {
            return new StubServer(port, seedFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The default seed, looked up from the working directory and its parents. */
    private static Path findDefaultSeed() {
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path p = d.resolve(DEFAULT_SEED);
            if (Files.exists(p)) return p;
        }
        return Paths.get(DEFAULT_SEED);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String lockUrl() {
        return url() + "lock/";
    }

    /** The live state (read it to assert what the server holds). */
    public State state() {
        return api.state();
    }

    /** Reloads the state from the seed file (tokens and orders are dropped too). */
    public void reset() {
        api.reset(State.load(seed));
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (var list = Files.list(uploads)) {
            list.forEach(f -> f.toFile().delete());
        } catch (IOException ignored) {
        }
        uploads.toFile().delete();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port, args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println("server " + s.url() + "  lock cloud " + s.lockUrl() + "  seed " + s.seed);
        new CountDownLatch(1).await();
    }

    /** Stores an uploaded file in the temporary folder and returns its new name. */
    String save(Part part) {
        String name = part.filename() == null ? "" : part.filename();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 && name.substring(dot + 1).matches("[A-Za-z0-9]{1,5}") ? name.substring(dot) : ".jpg";
        String stored = "up" + UUID.randomUUID().toString().replace("-", "") + ext.toLowerCase();
        try {
            Files.write(uploads.resolve(stored), part.data());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return stored;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).replaceFirst("^/+", "");
            if ("GET".equals(ex.getRequestMethod()) && (path.startsWith("file/") || path.equals("protocol/user"))) {
                serveFile(ex, path.equals("protocol/user") ? "protocol-user.html" : path.substring(5));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, Part> files = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (type.startsWith("multipart/") && b.find()) multipart(body, b.group(1), params, files);
            else form(new String(body, StandardCharsets.UTF_8), params);
            JsonElement reply = path.startsWith("lock/") ? api.lock(path.substring(5), params)
                    : api.call(path, params, files, ex.getRequestHeaders().getFirst("token"));
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        if (SAFE.matcher(name).matches()) {
            for (Path dir : fileDirs) {
                Path f = dir.resolve(name);
                if (Files.isRegularFile(f)) {
                    String n = name.toLowerCase();
                    String type = n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
                            : n.endsWith(".html") ? "text/html; charset=utf-8" : n.matches(".*\\.jpe?g") ? "image/jpeg"
                            : "application/octet-stream";
                    send(ex, 200, type, Files.readAllBytes(f));
                    return;
                }
            }
        }
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static void form(String text, Map<String, String> out) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            if (!k.isEmpty()) out.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, Part> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (name != null && filename == null) params.put(name, new String(data, StandardCharsets.UTF_8));
            else if (name != null && (!filename.isEmpty() || data.length > 0)) files.put(name, new Part(filename, data));
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
