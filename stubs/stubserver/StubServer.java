// A stand-in for the app's servers, for running and testing the app on this machine. It answers
// the calls the app makes (accounts, store, files, licence page, customer data) from the data
// files in stubs/stubserver/data, on a free loopback port. The app reaches it when the system
// property "lonestar.server" holds url() (see app.api.ServerUrls).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each request path starts with the host the app meant to call ("/store.service.example/api/receipt/"),
 * as app.api.ServerUrls writes it; the rest of the path picks the call.
 */
public final class StubServer {
    /** Purchase tokens a test has marked paid; the receipt check verifies only these. */
    private static final Set<String> paidTokens = Collections.synchronizedSet(new HashSet<>());

    private final HttpServer server;
    // Several threads, so a blocking download does not hold up an asynchronous call.
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path dataDir;
    private final JsonArray users;
    private final JsonObject vouchers;
    private final JsonArray groups;
    /** Path and query (or body, for POST) of every request, in arrival order. */
    private final List<String[]> received = Collections.synchronizedList(new ArrayList<>());

    private StubServer(HttpServer server, Path dataDir) throws IOException {
        this.server = server;
        this.dataDir = dataDir;
        this.users = readJson("users.json").getAsJsonArray();
        this.vouchers = readJson("vouchers.json").getAsJsonObject();
        this.groups = readJson("groups.json").getAsJsonArray();
    }

    /**
     * Starts a server on 127.0.0.1 with a free port, reading its data from stubs/stubserver/data
     * under the project directory (the working directory of Maven runs), and points the app at it
     * until stop().
     */
    public static StubServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            StubServer stub = new StubServer(http, Paths.get(System.getProperty("user.dir"), "stubs", "stubserver", "data"));
            http.createContext("/", stub::handle);
            http.setExecutor(stub.executor);
            http.start();
            // the setting app.api.ServerUrls reads
            System.setProperty("lonestar.server", stub.url());
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    /** The value for the "lonestar.server" property, e.g. "http://127.0.0.1:41234". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("lonestar.server");
        server.stop(0);
        executor.shutdown();
    }

    /** A test's own call: the receipt check verifies a purchase only when its token is marked. */
    public static void markTokenPaid(String token) {
        paidTokens.add(token);
    }

    /**
     * What the requests whose path (host first, no leading slash) starts with pathPrefix carried:
     * the body for POST, the query string otherwise.
     */
    public List<String> received(String pathPrefix) {
        List<String> result = new ArrayList<>();
        synchronized (received) {
            for (String[] request : received) {
                if (request[0].startsWith(pathPrefix)) {
                    result.add(request[1]);
                }
            }
        }
        return result;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String query = exchange.getRequestURI().getRawQuery();
            String body = readBody(exchange.getRequestBody());
            boolean post = exchange.getRequestMethod().equals("POST");
            received.add(new String[]{path, post ? body : (query == null ? "" : query)});

            if (path.equals("groups.service.example/api/login/")) {
                login(exchange, JsonParser.parseString(body).getAsJsonObject());
            } else if (path.equals("accounts.service.example/api/resetpasswordlink/")) {
                resetPassword(exchange, JsonParser.parseString(body).getAsJsonObject());
            } else if (path.equals("accounts.service.example/api/voucher")) {
                voucher(exchange, parseQuery(query));
            } else if (path.equals("store.service.example/api/receipt/")) {
                receipt(exchange, JsonParser.parseString(body).getAsJsonObject());
            } else if (path.equals("store.service.example/api/groupdetails/")) {
                groupDetails(exchange, parseQuery(query));
            } else if (path.equals("records.service.example/api/customerdata/") && post) {
                saveCustomerData(exchange, JsonParser.parseString(body).getAsJsonObject());
            } else if (path.contains("/license_agreement/")) {
                sendFile(exchange, dataDir.resolve("license_agreement.htm"), "text/html; charset=utf-8");
            } else if (path.startsWith("files.service.example/")) {
                // Any file in data/files by its name, whatever folder the URL names.
                String name = path.substring(path.lastIndexOf('/') + 1);
                sendFile(exchange, dataDir.resolve("files").resolve(name), "application/octet-stream");
            } else {
                sendJson(exchange, 404, message("Not found: " + path));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 400, message("Bad request: " + e.getMessage()));
        } finally {
            exchange.close();
        }
    }

    /** {Email, password}: the user's LoginApiResponse, or 401 when they do not match a user. */
    private void login(HttpExchange exchange, JsonObject request) throws IOException {
        JsonObject user = findUser(string(request, "Email"));
        if (user == null || !string(user, "Password").equals(string(request, "password"))) {
            sendJson(exchange, 401, message("The email or password is incorrect."));
            return;
        }
        JsonObject response = new JsonObject();
        for (String key : new String[]{"CustomerId", "Email", "FirstName", "LastName", "Profession", "Specialty", "AccCreationDate"}) {
            response.add(key, user.get(key));
        }
        sendJson(exchange, 200, response);
    }

    /** {Email, appcode}: a known email gets the message that the link was sent, else 404. */
    private void resetPassword(HttpExchange exchange, JsonObject request) throws IOException {
        String email = string(request, "Email");
        if (findUser(email) == null) {
            sendJson(exchange, 404, message("No account uses this email address."));
            return;
        }
        sendJson(exchange, 200, message("A password reset link was sent to " + email + "."));
    }

    /**
     * "Register" answers the voucher days of the product; a voucher or serial number code answers
     * its purchase information; a customer id without a code answers PRODUCT_NOT_ASSIGNED; any
     * other code an error message. ErrorCode values are those of activities.ResponseCode.
     */
    private void voucher(HttpExchange exchange, Map<String, String> query) throws IOException {
        String code = query.getOrDefault("voucherCode", "");
        JsonObject response = new JsonObject();
        if (code.equals("Register")) {
            response.addProperty("status", "success");
            response.add("voucherDays", vouchers.get("RegisterVoucherDays"));
        } else if (find(vouchers.getAsJsonArray("Vouchers"), "VoucherCode", code) != null) {
            response.addProperty("ErrorCode", 0);
            response.addProperty("RequestType", "Voucher");
            response.add("Data", find(vouchers.getAsJsonArray("Vouchers"), "VoucherCode", code));
            response.addProperty("Message", "");
        } else if (find(vouchers.getAsJsonArray("SerialNumbers"), "SerialNumber", code) != null) {
            // Serial number answers carry their details as an array.
            JsonArray data = new JsonArray();
            data.add(find(vouchers.getAsJsonArray("SerialNumbers"), "SerialNumber", code));
            response.addProperty("ErrorCode", 0);
            response.addProperty("RequestType", "SerialNumber");
            response.add("Data", data);
            response.addProperty("Message", "");
        } else if (find(users, "CustomerId", code) != null) {
            response.addProperty("ErrorCode", 101);
            response.addProperty("Message", "No product is assigned to this account.");
        } else {
            response.addProperty("ErrorCode", 404);
            response.addProperty("Message", "The code " + code + " is not valid.");
        }
        sendJson(exchange, 200, response);
    }

    /** Verified only when the request names purchases and every PurchaseToken was marked paid. */
    private void receipt(HttpExchange exchange, JsonObject request) throws IOException {
        JsonArray purchases = request.getAsJsonArray("PurchaseInfo");
        boolean verified = purchases != null && purchases.size() > 0;
        if (purchases != null) {
            for (JsonElement purchase : purchases) {
                verified &= paidTokens.contains(string(purchase.getAsJsonObject(), "PurchaseToken"));
            }
        }
        JsonObject response = message(verified ? "The purchase is verified." : "The purchase could not be verified.");
        response.addProperty("IsVerified", verified);
        sendJson(exchange, 200, response);
    }

    /** A backup record must name its customer; tests read what was sent from the request log. */
    private void saveCustomerData(HttpExchange exchange, JsonObject record) throws IOException {
        String customerId = string(record, "CustomerId");
        if (customerId.isEmpty()) {
            sendJson(exchange, 400, message("The record names no customer."));
            return;
        }
        sendJson(exchange, 200, message("The data of customer " + customerId + " is saved."));
    }

    /** The customer's group for the product key, or 404 when the customer is in none. */
    private void groupDetails(HttpExchange exchange, Map<String, String> query) throws IOException {
        for (JsonElement element : groups) {
            JsonObject group = element.getAsJsonObject();
            if (string(group, "CustomerId").equals(query.get("customerId"))
                    && string(group, "ProductKey").equals(query.get("productKey"))) {
                JsonObject response = new JsonObject();
                response.add("GroupId", group.get("GroupId"));
                response.add("GroupName", group.get("GroupName"));
                sendJson(exchange, 200, response);
                return;
            }
        }
        sendJson(exchange, 404, message("The customer is in no group."));
    }

    private JsonObject findUser(String email) {
        for (JsonElement element : users) {
            if (string(element.getAsJsonObject(), "Email").equalsIgnoreCase(email)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (string(element.getAsJsonObject(), key).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject message(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("Message", text);
        return object;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
        send(exchange, status, new Gson().toJson(json).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void sendFile(HttpExchange exchange, Path file, String type) throws IOException {
        if (!Files.isRegularFile(file)) {
            sendJson(exchange, 404, message("No such file: " + file.getFileName()));
            return;
        }
        send(exchange, 200, Files.readAllBytes(file), type);
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
