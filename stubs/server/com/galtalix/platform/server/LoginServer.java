/* Stand-in for the platform's login server (stubs/), on this machine: takes the JSON that
 * PlatformConnection.loginVerify posts, gives each (platformId, uid) a platform user id, the same at
 * each later login, or with {"bindId": X} in "ext" attaches it to user X; answers {"userId", "token"}
 * with a new session token, or a refusal {"message"} with status 400. */
package com.galtalix.platform.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginServer {
    /** Each request the server took, for a test to read. */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> users = new HashMap<>();
    private final HttpServer server;

    public LoginServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/login";
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 400;
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            requests.add(request);
            String uid = request.optString("uid");
            String ext = request.optString("ext");
            JSONObject extra = ext.isEmpty() ? new JSONObject() : new JSONObject(ext);
            String account = request.optInt("platformId") + ":" + uid;
            if (uid.isEmpty() || request.optString("token").isEmpty()) {
                answer.put("message", "uid and token are required");
            } else if (extra.has("bindId") && !users.containsValue(extra.optString("bindId"))) {
                answer.put("message", "unknown user " + extra.opt("bindId"));
            } else {
                if (extra.has("bindId")) {
                    users.put(account, extra.getString("bindId"));
                }
                String userId = users.computeIfAbsent(account, k -> String.valueOf(10001 + users.size()));
                answer.put("userId", userId).put("token", UUID.randomUUID().toString());
                status = 200;
            }
        } catch (Exception e) {
            answer = new JSONObject(Map.of("message", "bad request: " + e.getMessage()));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
