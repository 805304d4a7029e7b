/*
 * Stand-in for the cartoon effect web service that CartoonActivity posts to (its base URL is the
 * AppPrefs effect base). ajax.php?act=create takes the multipart "file" and "effect", renders an
 * effect of its own (colours posterised and tinted by a colour derived from the effect id) and
 * answers {"pid": ...}; ajax.php?act=progress&id=<pid> answers {"pimageurl": ...}, the URL of the
 * rendered JPEG, which it serves under result/.
 */
package pellemex.ridpho.togrid.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class EffectServer {
    private HttpServer server;
    private final Map<String, byte[]> results = new ConcurrentHashMap<String, byte[]>();
    private final AtomicInteger lastPid = new AtomicInteger();

    /** Listens on 127.0.0.1 at a free port. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
    }

    /** Base URL, ending with '/', to store as the app's effect base. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange);
        if (path.startsWith("/result/") && results.containsKey(path.substring(8))) {
            reply(exchange, 200, "image/jpeg", results.get(path.substring(8)));
        } else if (path.equals("/ajax.php") && "create".equals(query.get("act"))) {
            Map<String, byte[]> parts = parseMultipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            BufferedImage photo = parts.containsKey("file") ? ImageIO.read(new ByteArrayInputStream(parts.get("file"))) : null;
            if (photo == null || !parts.containsKey("effect")) {
                reply(exchange, 400, "application/json", "{\"error\":\"file and effect required\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String pid = "p" + lastPid.incrementAndGet();
            results.put(pid + ".jpg", render(photo, new String(parts.get("effect"), StandardCharsets.UTF_8)));
            json(exchange, "{\"pid\":\"" + pid + "\"}");
        } else if (path.equals("/ajax.php") && "progress".equals(query.get("act")) && results.containsKey(query.get("id") + ".jpg")) {
            json(exchange, "{\"pimageurl\":\"" + url() + "result/" + query.get("id") + ".jpg\"}");
        } else {
            reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Posterises each channel to four levels, then mixes it half and half with the effect's tint. */
    private static byte[] render(BufferedImage photo, String effect) throws IOException {
        int tint = effect.hashCode() * 0x9E3779B1;
        BufferedImage out = new BufferedImage(photo.getWidth(), photo.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x++) {
                int rgb = photo.getRGB(x, y), result = 0;
                for (int shift = 0; shift < 24; shift += 8) {
                    int level = ((rgb >> shift) & 255) / 64 * 85;
                    result |= ((level + ((tint >> shift) & 255)) / 2) << shift;
                }
                out.setRGB(x, y, result);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", bytes);
        return bytes.toByteArray();
    }

    /** The parts of a multipart/form-data body by name (bytes kept as ISO-8859-1 chars). */
    private static Map<String, byte[]> parseMultipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String data = part.substring(headerEnd + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            parts.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return values;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void json(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
