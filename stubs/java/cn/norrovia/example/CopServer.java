package cn.norrovia.example;

import com.eclipsesource.json.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the game's cop server: on loopback, at the port and path of the config's
 * s_sdk_cop_url, it answers with the parameters of stubs/cop_params.json and the query's values
 * (the cop debug city and provider it was asked for). Paths are from the project root.
 */
public class CopServer {

    public static HttpServer start() throws IOException {
        URL url = new URL(readJson("src/main/assets/ul_config.json").get("s_sdk_cop_url").asString());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort()), 0);
        server.createContext(url.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject params = readJson("stubs/cop_params.json");
                String query = exchange.getRequestURI().getQuery();
                if (query != null) {
                    for (String pair : query.split("&")) {
                        String[] keyValue = pair.split("=", 2);
                        params.set(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
                    }
                }
                byte[] body = params.toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    private static JsonObject readJson(String path) throws IOException {
        return JsonObject.readFrom(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }
}
