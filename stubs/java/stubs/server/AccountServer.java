/*
 * Stand-in for the account server (the host behind every account's server URL, "<url>/webapi/...").
 * A small HTTP server on 127.0.0.1 for the start command and the tests: it keeps what it is sent
 * (in memory, per flag and account) and answers from that. Each part of the app adds its
 * endpoints in a class of its own (see register()).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import crypto.CipherUtil;

public class AccountServer {

    /** One request: its path, its fields (JSON body, the decrypted "var" object, form or query). */
    public static class Request {
        public final String path;
        public final JSONObject fields;
        /** True when the fields came encrypted in "var": the answer goes back the same way. */
        public final boolean encrypted;

        Request(String path, JSONObject fields, boolean encrypted) {
            this.path = path;
            this.fields = fields;
            this.encrypted = encrypted;
        }

        /** The files of a multipart/form-data request, in the order sent. */
        public final List<FilePart> files = new ArrayList<>();

        public String get(String name) {
            return fields.optString(name, "");
        }

        /** The request's flag: "flag" or "sFlag". */
        public String flag() {
            return fields.has("flag") ? get("flag") : get("sFlag");
        }
    }

    public interface Endpoint {
        /** The answer, a JSON object (or array) or plain text. */
        Object handle(Request request) throws Exception;
    }

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** What clients sent, by name: each part keeps its own records here. */
    public final Map<String, List<JSONObject>> records = new ConcurrentHashMap<>();
    private HttpServer server;
    private static final java.util.concurrent.atomic.AtomicInteger NEXT_PORT =
            new java.util.concurrent.atomic.AtomicInteger(20000 + new java.util.Random().nextInt(20000));

    public AccountServer() {
        register();
    }

    /** Each part of the app adds its endpoints here. */
    private void register() {
        AccountEndpoints.register(this);
        PushEndpoints.register(this);
        TrackEndpoints.register(this);
        AttendanceEndpoints.register(this);
        FaceEndpoints.register(this);
        AiComposeEndpoints.register(this);
        MailNotesEndpoints.register(this);
        SecretKeeperEndpoints.register(this);
        StorageEndpoints.register(this);
        CalendarEndpoints.register(this);
        ContactsEndpoints.register(this);
        LeadsEndpoints.register(this);
        MailEndpoints.register(this);
    }

    /** Serves path (under /webapi/) for the given flag; flag "*" answers every flag. */
    public void route(String path, String flag, Endpoint endpoint) {
        endpoints.put(path + "#" + flag, endpoint);
    }

    public synchronized List<JSONObject> records(String name) {
        return records.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Starts on 127.0.0.1 at the port (0: any free one) and returns the base URL, ending in "/". */
    public String start(int port) throws IOException {
        if (port != 0) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        }
        // Port 0: a port no earlier server of this process had, so that a request still on its
        // way to a stopped server never reaches this one.
        while (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", NEXT_PORT.getAndIncrement()), 0);
            } catch (java.net.BindException e) {
                // taken: try the next one
            }
        }
        server.createContext("/", this::serve);
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            Request request = parse(exchange);
            Endpoint endpoint = endpoints.get(request.path + "#" + request.flag());
            if (endpoint == null) {
                endpoint = endpoints.get(request.path + "#*");
            }
            if (endpoint == null) {
                status = 404;
                answer = new JSONObject().put("status", false).put("message", "no endpoint " + request.path + " " + request.flag()).toString();
            } else {
                Object result = endpoint.handle(request);
                if (result instanceof byte[]) {
                    sendBytes(exchange, (byte[]) result);
                    return;
                }
                answer = String.valueOf(result);
                if (request.encrypted && result instanceof JSONObject) {
                    answer = new JSONObject().put("var", CipherUtil.encrypt(answer)).toString();
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"status\":false,\"message\":\"" + e + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.startsWith("{") || answer.startsWith("[") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request parse(HttpExchange exchange) throws Exception {
        // A doubled slash ("<url>/" + "/webapi/...") makes the request line a network-path
        // reference, whose first segment parses as an authority: put it back into the path.
        java.net.URI uri = exchange.getRequestURI();
        String authority = uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "";
        String path = (authority + uri.getPath()).replaceAll("/+", "/");
        Request multipart = parseMultipart(exchange, path);
        if (multipart != null) {
            return multipart;
        }
        String body = read(exchange.getRequestBody()).trim();
        JSONObject fields = new JSONObject();
        boolean encrypted = false;
        if (body.startsWith("{")) {
            fields = new JSONObject(body);
        } else {
            decodeForm(body, fields);
        }
        decodeForm(exchange.getRequestURI().getRawQuery(), fields);
        if (fields.length() == 1 && fields.has("var")) {
            fields = new JSONObject(CipherUtil.decrypt(fields.getString("var")));
            encrypted = true;
        }
        return new Request(path, fields, encrypted);
    }

    private static void decodeForm(String form, JSONObject into) throws JSONException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** One file of a multipart request: its part name, file name and content. */
    public static class FilePart {
        public final String name;
        public final String fileName;
        public final byte[] content;

        FilePart(String name, String fileName, byte[] content) {
            this.name = name;
            this.fileName = fileName;
            this.content = content;
        }
    }

    /** A multipart request (form-data, or mixed with form-data parts): its text parts as fields, its file parts as files; else null. */
    private static Request parseMultipart(HttpExchange exchange, String path) throws Exception {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/") || !type.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so the parts keep their bytes.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Request request = new Request(path, new JSONObject(), false);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                request.files.add(new FilePart(name, fileName, bytes));
            } else if (name != null) {
                request.fields.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
        decodeForm(exchange.getRequestURI().getRawQuery(), request.fields);
        return request;
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static void sendBytes(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
