/*
 * Stand-in for the game's servers (verification.sdk.example, api.gamesdk.example, sdk-server.example,
 * sdk-server.gameplatform.example, sdk-server.platform.example), which are not rebuilt here. One
 * https server on this machine answers every path the SDK calls, from what it is sent; products,
 * accounts, phones, codes and orders are kept in memory. Wrong input gets a non-zero code and a msg.
 * The code's host names reach it through a hosts file (jdk.net.hosts.file) and its certificate
 * through the trust store made by the build.
 *
 * Run: java -cp target/classes standin.StandInServer target/standin.jks [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    /** QuickPass products: id -> {key, permission bits} */
    static final Map<String, String[]> PRODUCTS = new HashMap<>();

    static {
        PRODUCTS.put("100100", new String[]{"k100100secret", "11"});
        PRODUCTS.put("100200", new String[]{"k100200secret", "01"});
    }

    final Map<String, JSONObject> reports = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        } catch (BindException e) {
            System.out.println("stand-in server: port " + port + " is taken, a stand-in server already runs");
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        StandInServer standIn = new StandInServer();
        server.createContext("/", standIn::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("stand-in server: listening on 127.0.0.1:" + port);
    }

    void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            Map<String, String> params = params(exchange);
            reply = route(host + exchange.getRequestURI().getPath(), params);
        } catch (Exception e) {
            reply = fail(500, "server error: " + e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JSONObject route(String where, Map<String, String> p) throws JSONException {
        switch (where) {
            case "verification.sdk.example/service/getKeys":
                return getKeys(p);
            case "verification.sdk.example/service/report":
                return report(p);
            default:
                return fail(404, "no such path: " + where);
        }
    }

    // ---- QuickPass verification server ----

    JSONObject getKeys(Map<String, String> p) throws JSONException {
        String id = p.get("product_id");
        String[] product = PRODUCTS.get(id);
        if (product == null || !product[0].equals(p.get("product_key"))) {
            return fail(1001, "invalid product id or key");
        }
        JSONObject data = new JSONObject().put("permission", product[1]);
        for (String carrier : new String[]{"cmcc", "ctcc", "cucc"}) {
            data.put(carrier, new JSONObject().put("app_id", carrier + id)
                    .put("app_key", Integer.toHexString((carrier + product[0]).hashCode())));
        }
        return ok(data);
    }

    JSONObject report(Map<String, String> p) throws JSONException {
        if (!PRODUCTS.containsKey(p.get("product_id")) || isEmpty(p.get("api_key"))) {
            return fail(1001, "invalid report");
        }
        reports.put(p.get("product_id") + "/" + p.get("api_key"), new JSONObject(p));
        return ok(null);
    }

    // ---- helpers ----

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static JSONObject ok(Object data) throws JSONException {
        JSONObject json = new JSONObject().put("code", 0).put("msg", "success");
        if (data != null) {
            json.put("data", data);
        }
        return json;
    }

    static JSONObject fail(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** query string, then a JSON or form body */
    static Map<String, String> params(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bytes);
        }
        String body = bytes.toString(StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.get(key).toString());
            }
        } else {
            parseForm(body, params);
        }
        return params;
    }

    static void parseForm(String form, Map<String, String> into) {
        if (isEmpty(form)) {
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
}
