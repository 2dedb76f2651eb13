// Backend stand-in: a replacement for the app's server, which can't be had here (see stubs/backend).
// This file is the HTTP side (JDK com.sun.net.httpserver on 127.0.0.1): POST API paths, media and
// uploads served with Range support, OSS PutObject/GET in path style, the entry point, and the few
// plain Java methods tests use in the same JVM (there is no HTTP route that marks an order paid).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    public static final int DEFAULT_PORT = 8765;
    private static final int MAX_BODY = 50 * 1024 * 1024;
    private static final Pattern IMG_SIZE = Pattern.compile("(\\d{1,4})x(\\d{1,4})\\.png$");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Backend backend;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Backend.Blob> images = new ConcurrentHashMap<>();
    private final Map<String, Boolean> failures = new ConcurrentHashMap<>();

    private BackendServer(int port, Path seed) throws IOException {
        JsonObject data;
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, JsonObject.class);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        backend = new Backend("http://127.0.0.1:" + http.getAddress().getPort() + "/", data);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    // ------------------------------------------------------------------------------ public API

    /** Starts on 127.0.0.1:port (0 = a free port) with the default seed, stubs/backend/seed.json. */
    public static BackendServer start(int port) throws IOException {
        return start(port, defaultSeed());
    }

    public static BackendServer start(int port, Path seed) throws IOException {
        return new BackendServer(port, seed);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/": the app's API base URL and the OSS endpoint (without the slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * Marks an unpaid order (the order_id that orderUnified or supportOrderCreate returned) paid,
     * as a payment notification would. Only tests call this; false if unknown or already paid.
     */
    public boolean markOrderPaid(String orderNo) {
        return orderNo != null && orderNo.trim().matches("\\d{1,9}") && backend.markOrderPaid(Integer.parseInt(orderNo.trim()));
    }

    /** The last order made, as "type amount status" (type 1 course, 2 tip; status 0 unpaid, 1 paid), or null. */
    public String lastOrder() {
        return backend.lastOrder();
    }

    /** The SMS code last sent to this mobile and not yet used, or null. */
    public String lastSmsCode(String mobile) {
        return backend.lastSmsCode(mobile);
    }

    /** The last captcha issued, as the 4 digits the app draws (and sends back), or null. */
    public String currentCaptcha() {
        return backend.currentCaptcha();
    }

    /**
     * Makes the next POST to this API path fail, as a lost connection or a refusing server would: with
     * HTTP 500 if network, else with errorCode 1 in the envelope. Only tests call this.
     */
    public void failNext(String path, boolean network) {
        failures.put(path, network);
    }

    /** Makes a token expired-but-renewable: its next signed call gets errorCode 102 and a new token. */
    public void expireToken(String token) {
        backend.expireToken(token);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path seed = defaultSeed();
        BackendServer server = start(port, seed);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("[backend] stand-in server listening on " + server.baseUrl() + " (seed: " + seed + ")");
        System.out.println("[backend] SMS codes are printed here; press Ctrl+C to stop.");
        Thread.currentThread().join();
    }

    /** -Dbackend.seed=FILE, else stubs/backend/seed.json above the working or class directory. */
    static Path defaultSeed() {
        if (System.getProperty("backend.seed") != null) {
            return Paths.get(System.getProperty("backend.seed"));
        }
        Path[] starts = {Paths.get("").toAbsolutePath(), null};
        try {
            starts[1] = Paths.get(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException | RuntimeException e) {
            // only the working directory is searched
        }
        for (Path p : starts) {
            for (; p != null; p = p.getParent()) {
                Path seed = p.resolve("stubs/backend/seed.json");
                if (Files.isRegularFile(seed)) {
                    return seed;
                }
            }
        }
        throw new IllegalStateException("stubs/backend/seed.json not found; set -Dbackend.seed=FILE");
    }

    // ------------------------------------------------------------------------------- HTTP side

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            Boolean network = method.equals("POST") ? failures.remove(path) : null;
            if (network != null) {
                respond(ex, network ? 500 : 200, "application/json; charset=utf-8",
                        network ? "{}" : "{\"errorCode\":1,\"error\":\"server busy\"}");
            } else if (method.equals("POST") && backend.hasRoute(path)) {
                api(ex, path);
            } else if (method.equals("GET") || method.equals("HEAD")) {
                get(ex, path, method.equals("HEAD"));
            } else if (method.equals("PUT")) {
                put(ex);
            } else {
                text(ex, method.equals("POST") ? 404 : 405, "not found: " + method + " /" + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            try {
                text(ex, 500, "server error");
            } catch (IOException | RuntimeException ignored) {
                // the response had already started
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        byte[] b = ex.getRequestBody().readNBytes(MAX_BODY + 1);
        if (b.length > MAX_BODY) {
            throw new IllegalArgumentException("body too large");
        }
        return b;
    }

    private void api(HttpExchange ex, String path) throws IOException {
        byte[] raw = body(ex);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = new HashMap<>();
        Map<String, Backend.Part> parts = new HashMap<>();
        if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!m.find()) {
                text(ex, 422, "multipart boundary missing");
                return;
            }
            parseMultipart(raw, m.group(1), parts);
        } else {
            for (String pair : new String(raw, StandardCharsets.UTF_8).split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        respond(ex, 200, "application/json; charset=utf-8", gson.toJson(backend.call(path, new Backend.Req(form, parts))));
    }

    private static void parseMultipart(byte[] raw, String boundary, Map<String, Backend.Part> parts) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("(?i)content-disposition:[^\r\n]*?\\bname=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                Backend.Part part = new Backend.Part();
                Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
                Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(head);
                part.filename = file.find() ? file.group(1) : null;
                part.contentType = ct.find() ? ct.group(1).trim() : null;
                int end = Math.max(headEnd + 4, next - 2); // the CRLF before the delimiter
                part.data = Arrays.copyOfRange(raw, headEnd + 4, end);
                parts.put(name.group(1), part);
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void get(HttpExchange ex, String path, boolean head) throws IOException {
        Backend.Blob blob = backend.files.get(path);
        if (blob == null && path.startsWith("media/img/")) {
            // placeholder images for the seeded URLs: media/img/<name>-<w>x<h>.png
            blob = images.computeIfAbsent(path, p -> {
                Matcher m = IMG_SIZE.matcher(p);
                boolean sized = m.find();
                return new Backend.Blob("image/png", Codec.placeholderPng(p,
                        sized ? Math.max(1, Integer.parseInt(m.group(1))) : 200,
                        sized ? Math.max(1, Integer.parseInt(m.group(2))) : 200));
            });
        }
        if (blob == null) {
            String html = backend.page(path);
            if (html == null) {
                text(ex, 404, "not found: /" + path);
                return;
            }
            blob = new Backend.Blob("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        send(ex, blob, head);
    }

    /** Serves bytes with Content-Length, ETag and single-range support (206 / 416). */
    private static void send(HttpExchange ex, Backend.Blob blob, boolean head) throws IOException {
        Headers h = ex.getResponseHeaders();
        long len = blob.data.length, start = 0, end = len - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        String ifRange = ex.getRequestHeaders().getFirst("If-Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")
                && (ifRange == null || ifRange.equals("\"" + blob.etag + "\""))) {
            String spec = range.substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    start = Math.max(0, len - Long.parseLong(spec.substring(1)));
                } else if (dash > 0) {
                    start = Long.parseLong(spec.substring(0, dash));
                    if (dash < spec.length() - 1) {
                        end = Math.min(len - 1, Long.parseLong(spec.substring(dash + 1)));
                    }
                }
                if (dash < 0 || start > end || start >= len) {
                    h.set("Content-Range", "bytes */" + len);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                code = 206;
                h.set("Content-Range", "bytes " + start + "-" + end + "/" + len);
            } catch (NumberFormatException e) {
                start = 0;
                end = len - 1;
            }
        }
        h.set("Content-Type", blob.type);
        h.set("Accept-Ranges", "bytes");
        h.set("ETag", "\"" + blob.etag + "\"");
        long n = end - start + 1;
        if (head) {
            h.set("Content-Length", String.valueOf(n));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, n == 0 ? -1 : n);
        OutputStream out = ex.getResponseBody();
        out.write(blob.data, (int) start, (int) n);
    }

    /**
     * OSS PutObject for the app's bucket. SDK 2.9.21 sends it path style, PUT /bucket/key, when the
     * endpoint host is an IP it recognises (InetAddresses.isNumericAddress / InetAddress.isNumeric);
     * where that check fails (a plain JVM) it sends PUT /key as for a CNAME host: both are accepted.
     */
    private void put(HttpExchange ex) throws IOException {
        String decoded = URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), StandardCharsets.UTF_8)
                .replaceFirst("^/+", "");
        String bucket = backend.ossBucket();
        String key = decoded.startsWith(bucket + "/") ? decoded.substring(bucket.length() + 1) : decoded;
        // Unlike OSS, this stub refuses any query string with 400 InvalidObjectName, so a
        // sub-resource PUT such as ?acl fails here where OSS would apply it to the object. A key
        // ending in "/" is refused too, where OSS stores it as a folder-like object.
        if (key.isEmpty() || key.endsWith("/") || key.startsWith("media/") || ex.getRequestURI().getRawQuery() != null) {
            ossError(ex, 400, "InvalidObjectName", decoded);
            return;
        }
        Map<String, String> headers = new LinkedHashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
        byte[] data = body(ex);
        String error = backend.ossPut(bucket, key, headers, data);
        if (error != null) {
            ossError(ex, 403, error, bucket + "/" + key);
            return;
        }
        Backend.Blob stored = backend.files.get(key);
        ex.getResponseHeaders().set("ETag", "\"" + stored.etag + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()).toUpperCase(Locale.ROOT));
        ex.sendResponseHeaders(200, -1);
    }

    private static void ossError(HttpExchange ex, int status, String code, String resource) throws IOException {
        String id = Long.toHexString(System.nanoTime()).toUpperCase(Locale.ROOT);
        ex.getResponseHeaders().set("x-oss-request-id", id);
        respond(ex, status, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code
                + "</Code><Message>" + code + "</Message><RequestId>" + id + "</RequestId><HostId>127.0.0.1</HostId>"
                + "<Resource>/" + resource + "</Resource></Error>");
    }

    /** Plain-text errors (the app toasts a 404/401/422 body as it is). */
    private static void text(HttpExchange ex, int status, String message) throws IOException {
        respond(ex, status, "text/plain; charset=utf-8", message);
    }

    private static void respond(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }
}
