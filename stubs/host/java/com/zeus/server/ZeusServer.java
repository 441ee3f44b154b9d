package com.zeus.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's server (outside code): a small HTTP server on 127.0.0.1 that answers the
 * paths the SDK calls (CoreRoutes, AnalyticsRoutes, GameCenterRoutes) and keeps every request it
 * receives, so a run can read back what reached it. Its data files are in stubs/host/resources/server.
 * Runs by itself with {@code java com.zeus.server.ZeusServer <port>}.
 */
public class ZeusServer {

    /**
     * One received request; the query and a form body are read into params.
     */
    public static class Request {
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> params = new HashMap<>();

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
            parse(query);
            if (!body.startsWith("{") && !body.startsWith("[")) {
                parse(body);
            }
        }

        private void parse(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException | IllegalArgumentException e) {
                    // not a form: left to the route
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /**
     * Answers a request with a String (sent as JSON) or bytes (typed by the path's extension); null
     * answers 404.
     */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Request> received = new CopyOnWriteArrayList<>();

    public ZeusServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        CoreRoutes.register(this);
        AnalyticsRoutes.register(this);
        GameCenterRoutes.register(this);
        http.start();
    }

    /**
     * A path ending in "*" answers every path that starts with the rest.
     */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /**
     * The requests received on a path, oldest first.
     */
    public List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        for (Request request : received) {
            if (request.path.equals(path)) {
                list.add(request);
            }
        }
        return Collections.unmodifiableList(list);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private Route find(String path) {
        Route route = routes.get(path);
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            String key = entry.getKey();
            if (route == null && key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) {
                route = entry.getValue();
            }
        }
        return route;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        received.add(request);
        Object answer;
        int status = 200;
        try {
            Route route = find(request.path);
            answer = route == null ? null : route.answer(request);
        } catch (Exception e) {
            answer = "{\"success\":false,\"message\":\"" + e + "\"}";
            status = 500;
        }
        byte[] bytes;
        if (answer == null) {
            status = 404;
            bytes = "not found".getBytes(StandardCharsets.UTF_8);
        } else if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            String type = URLConnection.guessContentTypeFromName(request.path);
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        } else {
            bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        System.out.println("[server] " + request.method + " " + request.path + " -> " + status);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A data file of stubs/host/resources/server.
     */
    static byte[] data(String name) throws IOException {
        try (InputStream in = ZeusServer.class.getResourceAsStream("/server/" + name)) {
            if (in == null) {
                throw new IOException("no server data " + name);
            }
            return readAll(in);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        new ZeusServer(port);
        System.out.println("[server] listening on 127.0.0.1:" + port);
    }
}
