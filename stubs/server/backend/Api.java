package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the backend stand-in: the base of its HTTP handlers. It reads one request into a
 * {@link Call}, lets the subclass answer it under the store's lock, and writes the {@link Reply}.
 */
abstract class Api implements HttpHandler {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final BackendStandIn server;
    final Store store;

    Api(BackendStandIn server) {
        this.server = server;
        this.store = server.store;
    }

    abstract Reply answer(Call call) throws Exception;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            reply = server.takeFault(call.path);
            if (reply == null) {
                synchronized (store) {
                    reply = answer(call);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, map("message", "stand-in error: " + e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.getResponseHeaders().set("X-nrgs-requestId", Long.toString(System.nanoTime()));
        boolean noBody = "HEAD".equals(exchange.getRequestMethod());
        if (noBody) {
            exchange.getResponseHeaders().set("Content-Length", Integer.toString(reply.body.length));
        }
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length == 0 ? -1 : reply.body.length);
        if (!noBody && reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    /** Builds an ordered JSON object from key/value pairs. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            result.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return result;
    }

    /** One request: method, path below the handler's mount point, query, headers and body. */
    static final class Call {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final String rawQuery;
        final String body;
        final String host;
        private final HttpExchange exchange;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            String full = exchange.getRequestURI().getRawPath();
            String context = exchange.getHttpContext().getPath();
            path = URLDecoder.decode(full.substring(Math.min(full.length(), context.length())), StandardCharsets.UTF_8);
            rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    query.putIfAbsent(key, value);
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader != null ? hostHeader : "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The body as a JSON object; an empty or non-object body gives an empty object. */
        JsonObject json() {
            if (body.isEmpty()) {
                return new JsonObject();
            }
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        String str(String key) {
            JsonElement value = json().get(key);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        boolean flag(String key) {
            String value = str(key);
            return value != null && Boolean.parseBoolean(value);
        }

        /** The base URL that the client used to reach this server, e.g. http://127.0.0.1:18080. */
        String base() {
            return "http://" + host;
        }
    }

    /** One answer: status, content type and body bytes. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply ok(Object value) {
            return json(200, value);
        }

        static Reply error(int status, String errorCode, String message) {
            return json(status, map("errorCode", errorCode, "message", message));
        }

        static Reply text(int status, String contentType, String text) {
            return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound(Call call) {
            return error(404, "NotFound", "The stand-in has no " + call.method + " " + call.path);
        }
    }
}
