/*
 * Stand-in for the app's server behind LogApi (JDK only): it keeps what each call sends, prints one
 * line per call (the ad log's JSON, the shown ad's info decoded from Base64) and answers success.
 * Start: java stubs/server/LogServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogServer {

    static final List<String> received = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ad/log", exchange -> answer(exchange, "ad log", form(exchange).get("data")));
        server.createContext("/ad/info", exchange -> answer(exchange, "ad info",
                new String(Base64.getDecoder().decode(form(exchange).get("info")), StandardCharsets.UTF_8)));
        server.start();
        System.out.println("log server on http://127.0.0.1:" + port + "/");
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static void answer(HttpExchange exchange, String kind, String content) throws IOException {
        synchronized (received) {
            received.add(content);
            System.out.println("#" + received.size() + " " + kind + ": " + content);
        }
        byte[] reply = "{\"code\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
