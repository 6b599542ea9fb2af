package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's servers (both lines' APIs, image and video hosts, captcha, statistics
 * intake), on this machine's loopback port that the app's setting {@code server_host} names.
 * It keeps its state in memory, seeded from {@code stubs/server/seed.json}; every answer is
 * computed from that state and the request. Areas of the API register their routes as
 * {@link Module}s, listed in {@code stubs/server/modules.txt}.
 * <p>
 * Run on its own: {@code mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=stubserver.StubServer} (optional argument: the port).
 */
public class StubServer {

    public static final int DEFAULT_PORT = 18321;
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The API areas, one class name a line, states first: each registers its routes. */
    static final String MODULES = "stubs/server/modules.txt";

    /** One area of the API: registers routes and (re)builds its state from the seed. */
    public interface Module {
        void register(StubServer server);

        void reset(JsonObject seed);
    }

    /** Answers one request: a value turned into JSON, or a {@link Response} as it is. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** A raw answer: status, content type and bytes. */
    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A parsed request: query and form parameters in one map, headers, multipart files. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    private static StubServer running;
    private static final String LIVE_SERVER = "stubserver.live";

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Module> modules = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private final Path seedFile;

    private StubServer(int port, Path seedFile) throws IOException {
        this.seedFile = seedFile;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        for (String name : Files.readAllLines(Paths.get(MODULES))) {
            try {
                Module m = (Module) Class.forName(name).getDeclaredConstructor().newInstance();
                m.register(this);
                modules.add(m);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("module " + name, e);
            }
        }
        reset();
        http.start();
    }

    /** Starts the server on {@code port}, or returns the one already running in this JVM. */
    public static synchronized StubServer start(int port) throws IOException {
        // Each Robolectric sandbox (one per test configuration) loads this class anew; the JVM-wide
        // system properties tell which copy holds the port, and the one starting now takes it over.
        Object live = System.getProperties().get(LIVE_SERVER);
        if (running != null && running.http != live) {
            running = null;
        }
        if (running == null) {
            if (live instanceof HttpServer) {
                ((HttpServer) live).stop(0);
            }
            running = new StubServer(port, Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json")));
            System.getProperties().put(LIVE_SERVER, running.http);
        }
        return running;
    }

    public static StubServer start() throws IOException {
        return start(DEFAULT_PORT);
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            System.getProperties().remove(LIVE_SERVER, running.http);
            running = null;
        }
    }

    /** Throws away all state and reloads the seed. */
    public synchronized void reset() throws IOException {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (Module m : modules) {
            m.reset(seed);
        }
        synchronized (log) {
            log.clear();
        }
    }

    /** Routes are matched by exact path, then by the longest registered prefix ending in '/'. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** "METHOD path" of every request so far, oldest first. */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private Route find(String path) {
        Route r = routes.get(path);
        if (r != null) {
            return r;
        }
        String best = null;
        for (String p : routes.keySet()) {
            if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void serve(HttpExchange ex) throws IOException {
        Response resp;
        try {
            Request req = parse(ex);
            synchronized (log) {
                log.add(req.method + " " + req.path);
            }
            Route route = find(req.path);
            if (route == null) {
                resp = Response.text(404, "no route " + req.path);
            } else {
                Object out;
                synchronized (this) {
                    out = route.handle(req);
                }
                resp = out instanceof Response ? (Response) out
                        : new Response(200, "application/json; charset=utf-8",
                        (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            resp = Response.text(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(resp.body);
        }
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        form(ex.getRequestURI().getRawQuery(), req.params);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            req.body = buf.toByteArray();
        }
        String type = req.header("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(req.body, StandardCharsets.UTF_8), req.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            multipart(req, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        return req;
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body: parts with a filename go to files, the others to params. */
    private static void multipart(Request req, String boundary) {
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                req.files.put(name.group(1), bytes);
            } else {
                req.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stub server on " + s.base() + " (Ctrl-C stops it)");
    }
}
