/*
 * Stand-in for the game platform's server (a game's server is not rebuilt here): a small HTTP
 * server on this machine that answers every endpoint the SDK posts to. Each request's signature is
 * checked the way the SDK builds it (md5 of the sorted key=value pairs, sign left out); each
 * answer is {"error_code", "error_msg", "data"} worked out from what the request carries. What
 * it "mails" (verification codes) it prints. Run alone: PlatformServer <port>.
 */
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class PlatformServer {

    /** One endpoint: the request's fields in, the reply's data out, or an ApiError. */
    public interface Endpoint {
        JSONObject handle(Request request) throws Exception;
    }

    /** An answer with a non-zero error_code. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A received request: its path, form fields and, for a multipart upload, its files. */
    public static class Request {
        public final String path;
        public final Map<String, String> fields;
        public final Map<String, byte[]> files;

        Request(String path, Map<String, String> fields, Map<String, byte[]> files) {
            this.path = path;
            this.fields = fields;
            this.files = files;
        }

        public String get(String key) {
            String value = fields.get(key);
            return value == null ? "" : value;
        }
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Every request answered, oldest first, so a run can show what the server got. */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<>());

    public PlatformServer(int port) throws IOException {
        SdkEndpoints.register(this);
        AttributionEndpoints.register(this);
        LoginEndpoints.register(this);
        HelperEndpoints.register(this);
        AntiSpamEndpoints.register(this);
        GamesEndpoints.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public PlatformServer start() {
        server.start();
        System.out.println("platform server on http://127.0.0.1:" + port() + "/");
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests received at that path, oldest first. */
    public List<Request> requests(String path) {
        List<Request> list = new ArrayList<>();
        synchronized (received) {
            for (Request request : received) {
                if (request.path.equals(path)) {
                    list.add(request);
                }
            }
        }
        return list;
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> fields = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), fields, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), fields);
            }
            Request request = new Request(path, fields, files);
            received.add(request);
            Endpoint endpoint = endpoints.get(path);
            try {
                if (endpoint == null) {
                    throw new ApiError(404, "unknown endpoint " + path);
                }
                checkSignature(request);
                JSONObject data = endpoint.handle(request);
                reply.put("error_code", 0).put("error_msg", "success");
                if (data != null) {
                    reply.put("data", data);
                }
            } catch (ApiError e) {
                reply.put("error_code", e.code).put("error_msg", e.getMessage());
            }
            System.out.println("platform server: " + path + " " + fields.keySet() + " -> " + reply);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply.put("error_code", 500).put("error_msg", String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * sign is md5 of the sorted key=value pairs without sign; an uploaded file's name is signed
     * under its field name even when that field is not sent as text. rkey is md5 of
     * rtime_gameid_package.
     */
    private static void checkSignature(Request request) throws ApiError {
        TreeMap<String, String> signed = new TreeMap<>(request.fields);
        String sign = signed.remove("sign");
        for (String fileKey : request.files.keySet()) {
            signed.putIfAbsent(fileKey, request.fields.get(fileKey + "#filename"));
        }
        signed.keySet().removeIf(key -> key.endsWith("#filename"));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        if (sign == null || !sign.equals(md5(text.toString()))) {
            throw new ApiError(1001, "sign error");
        }
        String rkey = md5(request.get("rtime") + "_" + request.get("game_id") + "_" + request.get("package_name"));
        if (!rkey.equals(request.get("rkey"))) {
            throw new ApiError(1002, "rkey error");
        }
    }

    static String md5(String text) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void parseForm(String body, Map<String, String> fields) throws IOException {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** A file part's bytes go to files under its field name, its file name to "name#filename". */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            java.util.regex.Matcher fileName = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (fileName.find()) {
                files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
                fields.put(name.group(1) + "#filename", fileName.group(1));
            } else {
                fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 18765).start();
    }
}
