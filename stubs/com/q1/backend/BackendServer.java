/**
 * Stand-in for the SDK backend (the hosts Router names): a small HTTP server on 127.0.0.1. The SDK
 * reaches it through the JVM proxy settings http.proxyHost/http.proxyPort, which start() sets, so
 * Router's http debug URLs arrive here with their own Host header and path. Each area registers
 * its routes (LoginRoutes, PayRoutes, AppLogRoutes); they answer from the state they keep.
 */
package com.q1.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class BackendServer {

    public interface Route {
        String handle(Request req) throws Exception;
    }

    public static final class Request {
        public final String method, host, path, query, body;

        Request(String method, String host, String path, String query, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query == null ? "" : query;
            this.body = body == null ? "" : body;
        }

        /** Query-string params plus the top-level fields of a JSON body. */
        public Map<String, String> params() {
            Map<String, String> map = new HashMap<>();
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
            JSONObject json = json();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, json.opt(key) == JSONObject.NULL ? null : String.valueOf(json.opt(key)));
            }
            return map;
        }

        /** The body as JSON, {} when it is empty or not JSON. */
        public JSONObject json() {
            try {
                return body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
            } catch (Exception e) {
                return new JSONObject();
            }
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query.isEmpty() ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final List<Request> RECEIVED = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;

    /** Starts the server once per JVM and points the JVM's http proxy at it. */
    public static synchronized int start() throws Exception {
        if (server == null) {
            LoginRoutes.register();
            PayRoutes.register();
            AppLogRoutes.register();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", BackendServer::serve);
            server.setExecutor(null);
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        return port;
    }

    /** Registers a route for a URL such as Router.makeUrl(cmd): its host (with port) and path. */
    public static void route(String url, Route route) {
        URI uri = URI.create(url);
        ROUTES.put(uri.getAuthority() + uri.getPath(), route);
    }

    public static List<Request> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    public static void clear() {
        RECEIVED.clear();
    }

    private static void serve(HttpExchange exchange) {
        try {
            URI uri = exchange.getRequestURI();
            String host = exchange.getRequestHeaders().getFirst("Host");
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            Request req = new Request(exchange.getRequestMethod(), host, uri.getRawPath(), uri.getRawQuery(),
                    bytes.toString(StandardCharsets.UTF_8));
            RECEIVED.add(req);
            System.out.println("backend <- " + req);
            Route route = ROUTES.get(host + uri.getRawPath());
            int status = 200;
            String answer;
            if (route == null) {
                status = 404;
                answer = "{\"code\":404,\"message\":\"no such endpoint\"}";
            } else {
                try {
                    answer = route.handle(req);
                } catch (Exception e) {
                    status = 500;
                    answer = "{\"code\":500,\"message\":\"" + e + "\"}";
                }
            }
            System.out.println("backend -> " + status + " " + answer);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
