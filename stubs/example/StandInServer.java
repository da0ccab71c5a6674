/*
 * Serves two fixed JSON answers over HTTPS, using the key from the trust-store file. A second
 * start does nothing while a server runs, and stop ends the server at once so that a later start
 * builds a new one.
 */
package example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Iterator;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

//Stand-in for the maker's "other apps" list (https://apps.example/ourapps/apps.json, from apps.json) and
//Wikipedia's langlinks API (https://en.wikipedia.org/w/api.php?titles=...&prop=langlinks, from langlinks.json).
//An HTTPS server on port 443 of this machine: pom.xml's argLine points those names here (hosts) and makes the
//JVM trust the key that the build makes with keytool (target/standin.p12, which is also the trust store).
public class StandInServer {

    private static HttpsServer server;

    public static synchronized void start() {
        if (server != null) return;
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(context));
            server.createContext("/ourapps/apps.json", exchange -> answer(exchange, read("apps.json")));
            server.createContext("/w/api.php", exchange -> answer(exchange, langlinks(exchange.getRequestURI().getQuery())));
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server not started", e);
        }
    }

    //offline
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    //the page of the title asked, with its titles in other languages
    private static String langlinks(String query) throws IOException {
        String title = "";
        // Only the titles parameter is read here, and any other parameters are ignored.
        for (String parameter : query.split("&"))
            if (parameter.startsWith("titles=")) title = parameter.substring(7).replace('_', ' ');
        try {
            JSONObject titles = new JSONObject(read("langlinks.json")).optJSONObject(title);
            JSONArray langlinks = new JSONArray();
            for (Iterator<String> languages = titles == null ? null : titles.keys(); languages != null && languages.hasNext(); ) {
                String language = languages.next();
                langlinks.put(new JSONObject().put("lang", language).put("*", titles.getString(language)));
            }
            JSONObject page = new JSONObject().put("title", title).put("langlinks", langlinks);
            // The single page is always keyed "1", and a title with no entry gives an empty
            // langlinks list. The real API instead keys pages by page id and marks an unknown
            // title as missing under a negative id.
            return new JSONObject().put("query", new JSONObject().put("pages", new JSONObject().put("1", page))).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String read(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
