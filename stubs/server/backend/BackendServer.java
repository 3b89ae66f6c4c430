// Stand-in for the app's backend (the vendor SDK's server, the account server and the translation
// server): one small HTTP server on the JDK's com.sun.net.httpserver, listening on 127.0.0.1 port 80,
// and its HTTPS twin on port 443 for the account server (stubs/hosts maps the app's host names there).
// Each Api class registers its paths; state lives in memory, seeded from backend-data.json beside this
// file. The TLS key is the one in the JVM's trust store (-Djavax.net.ssl.trustStore, made by the build).
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    /** What one request carries: the path and the form (or query) parameters. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        public String get(String name) {
            return params.get(name);
        }
    }

    /** Raw bytes answered as they are, with their content type. */
    public static final class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** Answers one path: a Raw, or any other object written as JSON; null answers 404. */
    public interface Api {
        Object answer(Request request) throws Exception;
    }

    private static BackendServer instance;
    private static Runnable stopper;
    private final Map<String, Api> routes = new ConcurrentHashMap<>();
    private final Map<String, Api> secureRoutes = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final HttpsServer secureServer;

    private BackendServer(int port, int securePort) throws IOException, GeneralSecurityException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", this::serve);
        server.start();
        secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", securePort), 50);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        secureServer.createContext("/", this::serve);
        secureServer.start();
    }

    /** TLS with the key pair of the trust store's keystore file. */
    private static SSLContext tls() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        return tls;
    }

    /** Starts the server once per process (ports from -Dbackend.port and -Dbackend.securePort, 80 and 443 by default). */
    public static synchronized BackendServer start() {
        // Robolectric loads this class once per sandbox: stop the server another sandbox's copy started.
        Object running = System.getProperties().get("backend.stopper");
        if (running != stopper && running instanceof Runnable) {
            ((Runnable) running).run();
            instance = null;
        }
        if (instance == null) {
            try {
                instance = new BackendServer(Integer.getInteger("backend.port", 80), Integer.getInteger("backend.securePort", 443));
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("backend stand-in cannot listen", e);
            }
            HttpServer started = instance.server, secure = instance.secureServer;
            stopper = () -> {
                started.stop(0);
                secure.stop(0);
            };
            System.getProperties().put("backend.stopper", stopper);
            DeviceApi.register(instance);
            AccountApi.register(instance);
            OrderApi.register(instance);
            FeedbackApi.register(instance);
            TranslateApi.register(instance);
        }
        return instance;
    }

    /** Stops the server as a lost server would; start() starts it again, with the same state. */
    public static synchronized void stop() {
        if (instance != null) {
            stopper.run();
            instance = null;
        }
    }

    /** Routes a path such as "/app/baidu.get_aikey_list"; "/app/" routes also answer under any host. */
    public void route(String path, Api api) {
        routes.put(path, api);
    }

    /** Routes a path that answers over HTTPS only. */
    public void secureRoute(String path, Api api) {
        secureRoutes.put(path, api);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            Api api = (exchange instanceof HttpsExchange ? secureRoutes : routes).get(path);
            Object answer = api == null ? null : api.answer(new Request(path, params));
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof Raw) {
                send(exchange, 200, ((Raw) answer).type, ((Raw) answer).body);
            } else {
                send(exchange, 200, "application/json;charset=utf-8",
                        new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
