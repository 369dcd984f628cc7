// Stand-in for the app's remote config server, which cannot be had here: a small HTTP server on
// this machine answering POST /api/queryConfigByKey (form field key) with the JSON stored for that
// key in its data file, and 404 for a key it does not hold.
package configserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {
    public static final int DEFAULT_PORT = 8765;
    public static final String DEFAULT_DATA = "stubs/configserver/configs.json";

    /** Port from the first argument, else system property config.server.port, else 8765. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("config.server.port", DEFAULT_PORT);
        HttpServer server = start(port);
        System.out.println("config server on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Serves the data file named by system property config.server.data (default stubs/configserver/configs.json). */
    public static HttpServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("config.server.data", DEFAULT_DATA)));
    }

    /** Starts on localhost; port 0 takes any free port (see getAddress().getPort()); stop with stop(0). */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        JsonObject configs;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            configs = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/queryConfigByKey", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement answer = configs.get(formValue(body, "key"));
            if (answer == null) {
                send(exchange, 404, "{\"code\":404,\"msg\":\"no config for this key\"}");
            } else {
                send(exchange, 200, answer.toString());
            }
        });
        server.start();
        return server;
    }

    private static String formValue(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8))) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
