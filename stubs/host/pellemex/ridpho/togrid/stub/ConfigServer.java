/*
 * Stand-in for the ad-configuration server that Grid_splash asks for its settings. It listens on
 * 127.0.0.1 (a free port) and answers POST <base>app_detail.php, form field pname: for the one
 * package it serves, the JSON of its config file (read at each call; keys as Mc_GridSplash reads
 * them, Success "true"); for any other package {"Success":"false"}.
 */
package pellemex.ridpho.togrid.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigServer {
    private static final String BASE_PATH = "/projects/ad_king/api/";
    private final HttpServer server;
    private final String packageName;
    private final Path configFile;
    private volatile int answered;

    public ConfigServer(String packageName, Path configFile) throws IOException {
        this.packageName = packageName;
        this.configFile = configFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** The base URL the app stores (AppPrefs.setConfigBaseUrl). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    /** How many configuration requests were answered so far. */
    public int answered() {
        return answered;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        if (!exchange.getRequestURI().getPath().equals(BASE_PATH + "app_detail.php")) {
            status = 404;
            body = "{}".getBytes(StandardCharsets.UTF_8);
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            body = "{}".getBytes(StandardCharsets.UTF_8);
        } else if (packageName.equals(formField(exchange, "pname"))) {
            body = Files.readAllBytes(configFile);
        } else {
            body = "{\"Success\":\"false\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
        answered++;
    }

    private static String formField(HttpExchange exchange, String name) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }
}
