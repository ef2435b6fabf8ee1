// Stand-in for the app's API server, which can't be had here: a small server on the JDK's HTTP server
// that serves the endpoints the app calls from its data (stubs/api-data.json): users with their
// tokens, courses, each user's active and archived courses, fraud-listed users and the country of
// each caller address. It pages, enrols, makes visits, answers 401 without a valid bearer token and
// 404 where a thing is not there. It records the visits and enrolments it was asked for in its data.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    private static final Pattern FRAUD = Pattern.compile("/users/(\\d+)/fraud");
    private static final Pattern COURSE = Pattern.compile("/courses/(\\d+)(/enroll)?");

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
        try (InputStream in = new FileInputStream(path)) {
            return new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        }
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement body;
        try {
            synchronized (data) {
                body = route(exchange);
            }
        } catch (Status s) {
            status = s.code;
            body = new JsonPrimitive(s.getMessage());
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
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
        Matcher m;
        if (path.equals("/users/me")) {
            return publicUser(user);
        } else if ((m = FRAUD.matcher(path)).matches()) {
            JsonPrimitive id = new JsonPrimitive(Long.parseLong(m.group(1)));
            if (!data.getAsJsonArray("fraud").contains(id)) {
                throw new Status(404, "not a fraud user");
            }
            return publicUser(find("users", id));
        } else if ((m = COURSE.matcher(path)).matches()) {
            JsonPrimitive id = new JsonPrimitive(Long.parseLong(m.group(1)));
            JsonObject course = find("courses", id);
            if (m.group(2) != null && exchange.getRequestMethod().equals("POST")) {
                enrol(user, id, exchange);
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

    private static JsonObject publicUser(JsonObject user) {
        JsonObject result = new JsonObject();
        result.add("id", user.get("id"));
        result.add("email", user.get("email"));
        return result;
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

    private void enrol(JsonObject user, JsonPrimitive courseId, HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        JsonObject enrolment = new JsonObject();
        enrolment.add("user", user.get("id"));
        enrolment.add("course", courseId);
        for (Map.Entry<String, String> field : params(body.toString("UTF-8")).entrySet()) {
            enrolment.addProperty(field.getKey(), field.getValue());
        }
        data.getAsJsonArray("enrolments").add(enrolment);
        if (!user.getAsJsonArray("courses").contains(courseId)) {
            user.getAsJsonArray("courses").add(courseId);
        }
    }

    /** A new visit of the request's visitor, or of a new one, from the caller's country. */
    private JsonObject visit(HttpExchange exchange, Map<String, String> query) {
        JsonObject recorded = new JsonObject();
        for (Map.Entry<String, String> parameter : query.entrySet()) {
            recorded.addProperty(parameter.getKey(), parameter.getValue());
        }
        data.getAsJsonArray("visits").add(recorded);

        String visitorHash = exchange.getRequestHeaders().getFirst("X-Visitor");
        JsonObject visitor = new JsonObject();
        visitor.addProperty("hash", visitorHash != null ? visitorHash : UUID.randomUUID().toString());
        JsonObject visit = new JsonObject();
        visit.addProperty("hash", UUID.randomUUID().toString());
        visit.add("visitor", visitor);
        JsonElement country = data.getAsJsonObject("countries")
                .get(exchange.getRemoteAddress().getAddress().getHostAddress());
        if (country != null) {
            JsonObject countryObject = new JsonObject();
            countryObject.add("id", country);
            visit.add("country", countryObject);
        }
        return visit;
    }

    private static Map<String, String> params(String encoded) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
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
