/*
 * Keeps one token per device in memory: /login with a deviceId query parameter makes a random UUID
 * token the first time and keeps it on later sign-ins, and a /token request returns it as JSON
 * under result. Every other path reads the JSON body, checks that the Authorization header without
 * its Bearer prefix matches a stored token, and builds its reply from the body's fields, with a
 * missing field read as empty; a path it does not know gets 404.
 */
package codiserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Codi's web service, on the JDK's HttpServer. GET /login?ideType=..&deviceId=..&os=.. stands in for
 * the web app's sign-in of a device; POST /token gives a signed-in device its token; the generation paths answer only
 * requests that carry such a token as bearer (401 without). Standing in for the language model, each reply is built
 * from the request's own fields. Start: `CodiServer PORT`.
 */
public class CodiServer {
    private static final Gson gson = new Gson();
    /** Token by device id, for the devices signed in. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("Codi stand-in service on http://localhost:" + args[0]);
    }

    public static HttpServer start(int port) throws IOException {
        CodiServer codi = new CodiServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/login", codi::login);
        server.createContext("/", codi::answer);
        server.start();
        return server;
    }

    private void login(HttpExchange exchange) throws IOException {
        String deviceId = null;
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            if (pair.startsWith("deviceId=")) {
                deviceId = URLDecoder.decode(pair.substring("deviceId=".length()), StandardCharsets.UTF_8);
            }
        }
        if (deviceId == null) {
            reply(exchange, 400, "Which device? Give deviceId=.");
            return;
        }
        tokens.computeIfAbsent(deviceId, device -> UUID.randomUUID().toString());
        reply(exchange, 200, "Device " + deviceId + " is signed in.");
    }

    private void answer(HttpExchange exchange) throws IOException {
        JsonObject request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/token")) {
            String token = tokens.get(field(request, "deviceId"));
            reply(exchange, token == null ? 401 : 200, token == null ? "Device not signed in." : result(token));
            return;
        }
        if (!tokens.containsValue(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", ""))) {
            reply(exchange, 401, "Sign the device in first.");
            return;
        }
        String query = field(request, "query");
        String extension = field(request, "extension");
        String info = field(request, "info");
        String generated = field(request, "generated");
        String context = field(request, "context");
        String[] lines = query.strip().split("\n");
        String answer = switch (path) {
            case "/syntax" -> generated.isEmpty()
                    ? "Answer to \"" + query + "\" in " + extension + ", after " + context.length() + " characters of context."
                    : "\nMore on \"" + query + "\" after " + generated.length() + " characters.";
            // A completion carries its escape sequences as literal text.
            case "/completion" -> "\\n\\t// after \\\"" + context.substring(context.lastIndexOf('\n') + 1).strip()
                    + "\\\" at column " + request.get("column").getAsInt() + " of " + extension;
            case "/docstring" -> "/**\n * " + lines[0] + " (" + extension + ", " + lines.length + " lines)\n */";
            case "/explain" -> "The " + extension + " code \"" + lines[0] + "\" (" + lines.length + " lines), as to \"" + info + "\".";
            case "/refactor" -> "// Refactored: " + info + "\n" + query.strip();
            case "/regex" -> "The regular expression " + query + " has " + query.chars().filter(c -> c == '(').count()
                    + " groups in " + query.length() + " characters.";
            default -> null;
        };
        reply(exchange, answer == null ? 404 : 200, answer == null ? "No such path: " + path : result(answer));
    }

    /** Empty for a field the request lacks. */
    private static String field(JsonObject request, String name) {
        return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsString() : "";
    }

    /** The JSON that carries an answer. */
    private static String result(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("result", text);
        return gson.toJson(body);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
