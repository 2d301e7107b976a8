// Stand-in for the app's PHP backend, which can't be had: a plain-JDK HTTP server answering
// every endpoint the app calls under /mobapp/ (multipart form POSTs) and
// /mobapp/voice_text/voice_search.php (GET), computed from the state in Data.
// Run by itself from the project root: java -cp target/test-classes stubserver.StubServer [port]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** A form field: its text, and for a file part its name and bytes. */
    public static final class Part {
        public final String value, filename;
        public final byte[] bytes;

        Part(byte[] bytes, String filename) {
            this.bytes = bytes;
            this.filename = filename;
            this.value = new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private final HttpServer http;
    private final Path dataFile;
    private Data data;
    private Backend backend;
    /** The server's clock; positions and alerts after it have not happened yet. */
    public Supplier<LocalDateTime> clock = LocalDateTime::now;

    public StubServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/mobapp/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer(port, Paths.get("stubs/server/data.txt"));
        System.out.println("stub backend on " + server.baseUrl());
    }

    /** Reloads the seed data, dropping everything stored since. */
    public synchronized void reset() throws IOException {
        data = new Data(dataFile, LocalDate.now());
        backend = new Backend(this);
    }

    public synchronized Data data() {
        return data;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/mobapp/";
    }

    public void stop() {
        http.stop(0);
    }

    LocalDateTime now() {
        return clock.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/mobapp/".length());
        if (name.startsWith("uploads/photo/")) {
            byte[] photo;
            synchronized (this) {
                photo = data.photos.get(name.substring("uploads/photo/".length()));
            }
            exchange.sendResponseHeaders(photo == null ? 404 : 200, photo == null ? -1 : photo.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (photo != null) out.write(photo);
            }
            return;
        }
        Map<String, Part> form = new LinkedHashMap<>();
        try {
            readQuery(exchange.getRequestURI().getRawQuery(), form);
            readBody(exchange, form);
            Object reply;
            synchronized (this) {
                reply = backend.answer(name, form);
            }
            System.out.println("[stub] " + exchange.getRequestMethod() + " " + name + " " + form.keySet());
            if (reply == null) {
                send(exchange, 404, "{\"error\":\"no such endpoint\"}");
            } else {
                send(exchange, 200, json(reply));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "{\"error\":" + json(String.valueOf(e)) + "}");
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void readQuery(String query, Map<String, Part> form) {
        if (query == null) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String key = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.put(key, new Part(value.getBytes(StandardCharsets.UTF_8), null));
        }
    }

    /** Reads a multipart/form-data body, as PHP fills $_POST and $_FILES. */
    private static void readBody(HttpExchange exchange, Map<String, Part> form) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        // A body of any other type, including application/x-www-form-urlencoded, adds nothing to
        // the form here, unlike PHP, which parses a url-encoded POST body into $_POST.
        if (type == null || !type.startsWith("multipart/form-data")) return;
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String fieldName = attribute(headers, "name");
            // A later part with the same name replaces the earlier one, so fields sent repeatedly
            // as name[] keep only their last value under the key "name[]", whereas PHP gathers
            // fields whose name ends in [] into one array.
            if (fieldName != null) form.put(fieldName, new Part(content, attribute(headers, "filename")));
            pos = next;
        }
    }

    private static String attribute(String headers, String attribute) {
        Matcher m = Pattern.compile("[; ]" + attribute + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Writes maps, collections, strings, numbers, booleans and null as JSON. */
    public static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) value) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, item);
            }
            sb.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else {
            sb.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}
