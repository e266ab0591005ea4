package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's HTTP backend: a small server on the JDK's com.sun.net.httpserver with its
 * state in memory. POST form fields in, JSON out; the endpoint is the last path segment under any
 * /index.php/&lt;folder&gt;/. Uploaded images are served at /assets/profile_pictures/NAME and the two
 * terms pages at /index.php/pages/NAME.
 */
public class BackendServer {

    /** One endpoint: form fields in, the object to send as JSON out. */
    interface Endpoint {
        Object call(Map<String, String> params);
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The records; tests may read and change them (lock on it while the server runs). */
    public final State state;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private BackendServer(int port) throws IOException {
        state = new State();
        new Accounts(state).register(endpoints);
        new Kids(state).register(endpoints);
        new Trips(state).register(endpoints);
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(executor);
    }

    /** Starts a server with fresh state on the port (0 = a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    /** The URL the app's backend_url setting should name, e.g. http://127.0.0.1:8080. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The OTP last sent to this mobile number (null when none is pending). */
    public String otpFor(String mobile) {
        synchronized (state) {
            return state.otps.get(mobile);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.startsWith("/assets/profile_pictures/")) {
                synchronized (state) {
                    body = state.images.get(name);
                }
                type = body != null && body.length > 3 && body[1] == 'P' ? "image/png" : "image/jpeg";
            } else if (path.startsWith("/index.php/pages/") && name.endsWith("_terms_conditions_app")) {
                type = "text/html; charset=utf-8";
                String who = name.startsWith("driver") ? "drivers" : "parents";
                body = ("<html><body><h3>Terms and conditions for " + who + "</h3><p>Use the service "
                        + "only for your own kids' school trips.</p></body></html>").getBytes(StandardCharsets.UTF_8);
            } else if (path.matches("/index.php/[^/]+/[^/]+") && endpoints.containsKey(name)) {
                Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
                params.putAll(form(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                synchronized (state) {
                    body = GSON.toJson(endpoints.get(name).call(params)).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                body = null;
            }
            if (body == null) {
                status = 404;
                body = ("{\"error\":\"not found: " + path + "\"}").getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = GSON.toJson(State.obj("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[backend] " + exchange.getRequestMethod() + " " + path + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Decodes an application/x-www-form-urlencoded UTF-8 string. */
    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        try {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts on port 8080 (or the first argument) and prints the base URL. */
    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement running at " + backend.baseUrl());
    }
}
