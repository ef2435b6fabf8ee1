// Stand-in for the app's API server, which can't be had here: the JDK's HTTP server serving the
// app's endpoints from data such as stubs/api-data.json. It pages, enrols, makes visits, answers 401
// without a valid bearer token and 404 where a thing is not there, and records what it is asked.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ApiServer {

    /** The served data; changes to it are served from then on. */
    public final JsonObject data;
    private final HttpServer http;

    public ApiServer(int port, JsonObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static JsonObject load(String path) throws IOException {
        return new JsonParser().parse(Files.readString(Paths.get(path))).getAsJsonObject();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement body;
        try {
            body = route(exchange);
        } catch (Status s) {
            status = s.code;
            body = new JsonPrimitive(s.getMessage());
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        if (path.equals("/visits")) {
            return visit(exchange, query);
        }
        JsonObject user = signedIn(exchange);
        String[] parts = path.split("/");
        if (path.equals("/users/me")) {
            return user;
        } else if (path.matches("/users/\\d+/fraud")) {
            JsonPrimitive id = new JsonPrimitive(Long.parseLong(parts[2]));
            if (!data.getAsJsonArray("fraud").contains(id)) {
                throw new Status(404, "not a fraud user");
            }
            return find("users", id);
        } else if (path.matches("/courses/\\d+(/enroll)?")) {
            JsonPrimitive id = new JsonPrimitive(Long.parseLong(parts[2]));
            JsonObject course = find("courses", id);
            if (parts.length == 4 && exchange.getRequestMethod().equals("POST")) {
                JsonObject enrolment = new JsonObject();
                enrolment.add("user", user.get("id"));
                enrolment.add("course", id);
                params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .forEach(enrolment::addProperty);
                data.getAsJsonArray("enrolments").add(enrolment);
                if (!user.getAsJsonArray("courses").contains(id)) {
                    user.getAsJsonArray("courses").add(id);
                }
            }
            return course;
        } else if (path.equals("/2.0/users/me/courses")) {
            return page(user.getAsJsonArray("courses"), query);
        } else if (path.equals("/2.0/users/me/archived-courses")) {
            return page(user.getAsJsonArray("archived"), query);
        }
        throw new Status(404, "no such endpoint");
    }

    private JsonObject signedIn(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (("Bearer " + user.getAsJsonObject().get("token").getAsString()).equals(authorization)) {
                return user.getAsJsonObject();
            }
        }
        throw new Status(401, "not signed in");
    }

    private JsonObject find(String kind, JsonPrimitive id) {
        for (JsonElement item : data.getAsJsonArray(kind)) {
            if (item.getAsJsonObject().get("id").equals(id)) {
                return item.getAsJsonObject();
            }
        }
        throw new Status(404, "no such " + kind + " " + id);
    }

    /** The given page of the courses with these ids, pages counted from 1. */
    private JsonObject page(JsonArray ids, Map<String, String> query) {
        int page = Integer.parseInt(query.get("page"));
        int pageSize = Integer.parseInt(query.get("page_size"));
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(ids.size(), page * pageSize); i++) {
            results.add(find("courses", ids.get(i).getAsJsonPrimitive()));
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", ids.size());
        result.add("results", results);
        return result;
    }

    /** A new visit of the request's visitor, or of a new one, from the caller's country. */
    private JsonObject visit(HttpExchange exchange, Map<String, String> query) {
        JsonObject recorded = new JsonObject();
        query.forEach(recorded::addProperty);
        data.getAsJsonArray("visits").add(recorded);

        String visitorHash = exchange.getRequestHeaders().getFirst("X-Visitor");
        JsonObject visit = new JsonObject();
        visit.addProperty("hash", UUID.randomUUID().toString());
        visit.add("visitor", new JsonObject());
        visit.getAsJsonObject("visitor").addProperty("hash", visitorHash != null ? visitorHash : UUID.randomUUID().toString());
        JsonElement country = data.getAsJsonObject("countries").get(exchange.getRemoteAddress().getAddress().getHostAddress());
        if (country != null) {
            visit.add("country", new JsonObject());
            visit.getAsJsonObject("country").add("id", country);
        }
        return visit;
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static class Status extends RuntimeException {
        final int code;

        Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
