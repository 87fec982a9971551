/*
 * Stands in for the app's backend (the REST web services, the content database downloads, the ad server and the
 * access-log tracking), which can't be had here. A plain JDK HTTP server on 127.0.0.1 that serves only the paths the
 * app calls, with real behaviour on its own data folder. Point the app at it with -Dfendalor.backend=<base URL>.
 *
 * Standalone: java -cp <test classpath> stubserver.StubServer [port]   (default port 8089; data from stubs/server/data,
 * or -Dstubserver.data=<folder>). In tests: String url = StubServer.start(0); ... StubServer.stop();
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public final class StubServer {

    private static HttpServer server;
    private static ExecutorService pool;
    private static Path work;

    /** Starts the stand-in on a fresh copy of the data folder (port 0 = any free port); returns its base URL. */
    public static synchronized String start(int port) throws Exception {
        Path data = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));
        work = Files.createTempDirectory("stubserver");
        try (Stream<Path> files = Files.list(data)) {
            for (Path f : (Iterable<Path>) files::iterator)
                Files.copy(f, work.resolve(f.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        Backend.open(work);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::handle);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    /** The working copy of the data folder of the running server (users, per-user state, kept traces). */
    public static Path workDir() {
        return work;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Backend stand-in on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8089)
                + " (data in " + work + ")");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req(ex);
            synchronized (StubServer.class) {
                reply = Backend.route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "application/json", "[\"" + e + "\"]");
        }
        if (reply.cookie != null) ex.getResponseHeaders().add("Set-Cookie", reply.cookie);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** One request: query, form fields (url-encoded or multipart), uploaded files, cookies, raw body. */
    static final class Req {
        final String path, base;
        final Map<String, String> query, form = new HashMap<>(), cookies = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            base = "http://" + ex.getRequestHeaders().getFirst("Host");
            query = parse(ex.getRequestURI().getRawQuery());
            body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded"))
                form.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            else if (type.startsWith("multipart/form-data"))
                multipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null)
                for (String c : cookie.split(";\\s*"))
                    if (c.contains("=")) cookies.put(c.substring(0, c.indexOf('=')), c.substring(c.indexOf('=') + 1));
        }

        String get(String name) {
            return form.getOrDefault(name, query.getOrDefault(name, ""));
        }

        private static Map<String, String> parse(String s) {
            Map<String, String> m = new HashMap<>();
            if (s != null && !s.isEmpty())
                for (String kv : s.split("&")) {
                    int i = kv.indexOf('=');
                    m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                            i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            return m;
        }

        private void multipart(String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int sep = part.indexOf("\r\n\r\n");
                if (sep < 0) continue;
                String head = part.substring(0, sep), content = part.substring(sep + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = attr(head, "name"), file = attr(head, "filename");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (name == null) continue;
                if (file != null) files.put(name, bytes);
                else form.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        String cookie;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }
}
