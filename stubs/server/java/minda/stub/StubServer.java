/*
 * Stand-in for the app's web service (minda_webservice), which can't be had here: a small HTTP server on the
 * JDK alone. Every endpoint is a POST to /minda_webservice/<name>.php, form-urlencoded or multipart, and every
 * reply is HTTP 200 with the JSON object the app's parser reads, computed from the data in Store (seeded from
 * stubs/server/seed/*.tsv) and from what the app sent before.
 * Start: java minda.stub.StubServer [port]   (the app's base URL is then http://127.0.0.1:<port>/)
 */
package minda.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

    /** One endpoint: the reply (a Map, turned into JSON) to one request. */
    public interface Endpoint {
        Map<String, Object> handle(Request request) throws Exception;
    }

    /** What the server holds; a test may put a freshly seeded one in its place. */
    public volatile Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final File uploads;
    private HttpServer http;

    public StubServer(Store store) throws IOException {
        this.store = store;
        this.uploads = Files.createTempDirectory("minda-uploads").toFile();
        AccountEndpoints.register(this);
        TripEndpoints.register(this);
        CustomerEndpoints.register(this);
        VisitEndpoints.register(this);
        ActivityEndpoints.register(this);
        InfoEndpoints.register(this);
    }

    public void register(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. Returns the base URL the app's setting takes. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/minda_webservice/", this::serve);
        http.createContext("/minda_webservice/uploads/", this::serveUpload);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        String name = path.substring(path.lastIndexOf('/') + 1).trim();
        Map<String, Object> reply;
        try {
            Request request = parse(exchange);
            Endpoint endpoint = endpoints.get(name);
            synchronized (store) {
                reply = endpoint == null ? Json.fail("Unknown service " + name) : endpoint.handle(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Json.fail(String.valueOf(e));
        }
        byte[] body = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** GET uploads/<stored name>: a file the app sent before (photos the app shows again). */
    private void serveUpload(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(uploads, new File(path).getName());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private Request parse(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, File> files = new LinkedHashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), fields, files);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return new Request(store, fields, files, "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/");
    }

    private void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, File> files)
            throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                File file = new File(uploads, System.nanoTime() + "_" + new File(fileName).getName());
                Files.write(file.toPath(), bytes);
                files.put(name, file);
            } else if (name != null) {
                fields.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) at = headers.indexOf(";" + key + "=\"");
        if (at < 0) return null;
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(Store.seeded());
        System.out.println("Stub web service at " + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }
}
