/*
 * Stand-in for Google's Translate v2 REST interface, on 127.0.0.1 at a free port, for tests and
 * runs: point the preference GoogleTranslate2.TRANSLATE_ADDRESS at address(). It takes the form
 * fields q and target and answers "[target] q"; without them it answers the service's 400 error.
 */
package translate;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class TranslateService {

    private final HttpServer server;

    public TranslateService() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only the POST body is parsed; any key field and query string are ignored, whereas the
        // real endpoint refuses requests lacking a valid API key.
        server.createContext("/language/translate/v2", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2)
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            String q = form.get("q"), target = form.get("target");
            int code = 200;
            String answer;
            try {
                if (q == null || q.isEmpty() || target == null || target.isEmpty()) {
                    code = 400;
                    answer = new JSONObject().put("error", new JSONObject().put("code", 400)
                            .put("message", q == null || q.isEmpty() ? "Required Text" : "Missing required field target")).toString();
                } else {
                    // No translation: q "Hi", target "de" gives "[de] Hi", not German text as the
                    // real service returns.
                    answer = new JSONObject().put("data", new JSONObject().put("translations",
                            new JSONArray().put(new JSONObject().put("translatedText", "[" + target + "] " + q)))).toString();
                }
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
