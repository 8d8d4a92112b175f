// Part of the API server stand-in (see LeafServer): what the app's start calls. The Kotlin client's
// login (/v4/access_token, with the app's client credentials) and account (/v5/account), and the
// small-coin device service (device registration, its push binding, the upgrade check), with the
// seed data of account.json merged in by id.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import server.LeafServer.Request;
import server.LeafServer.Response;

class AccountApi {
  private static final String DEVICES = "/api/v1/devices";
  private final LeafServer server;
  private final Map<String, JsonObject> deviceTokens = new HashMap<>();

  AccountApi(LeafServer server) {
    this.server = server;
  }

  void routes() {
    server.mergeSeed("/server/account.json");
    server.route("POST", "/v4/access_token", false, this::accessToken);
    server.route("GET", "/v5/account", true, request -> Response.json(server.find("accounts", request.userId)));
    server.route("POST", DEVICES + "/register", false, this::registerDevice);
    server.route("PATCH", DEVICES + "/my", false, request -> withDevice(request, this::updateDevice));
    server.route("POST", "/api/v1/upgrade_info/check", false, request -> withDevice(request, this::checkUpgrade));
  }

  /** Whether the request's Basic credentials are those of a client in the collection. */
  private JsonObject basicClient(Request request, String collection) {
    String authorization = request.headers.getFirst("Authorization");
    if (authorization == null || !authorization.startsWith("Basic ")) {
      return null;
    }
    String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
    for (JsonElement element : server.data.getAsJsonArray(collection)) {
      JsonObject client = element.getAsJsonObject();
      if (credentials.length == 2 && client.get("client_id").getAsString().equals(credentials[0])
          && client.get("client_secret").getAsString().equals(credentials[1])) {
        return client;
      }
    }
    return null;
  }

  private Response accessToken(Request request) {
    if (basicClient(request, "clients") == null) {
      return Response.error(401, "invalid_client", "Client authentication failed");
    }
    for (JsonElement element : server.data.getAsJsonArray("users")) {
      JsonObject user = element.getAsJsonObject();
      if (user.get("login").getAsString().equals(request.form.get("login"))
          && user.get("password").getAsString().equals(request.form.get("password"))) {
        return Response.json(server.issueToken(user.get("id").getAsInt()));
      }
    }
    return Response.error(400, "invalid_grant", "The provided authorization grant is invalid");
  }

  /** Registers this app on a device, or finds it again by its uid, and gives it a fresh token. */
  private Response registerDevice(Request request) {
    JsonObject client = basicClient(request, "small_coin_clients");
    if (client == null || !client.get("app_code").getAsString().equals(request.query.get("app_code"))) {
      return Response.error(401, "invalid_client", "Client authentication failed");
    }
    JsonObject device = null;
    for (JsonObject candidate : deviceTokens.values()) {
      if (candidate.get("uid").getAsString().equals(request.query.get("uid"))) {
        device = candidate;
      }
    }
    if (device == null) {
      device = new JsonObject();
      device.addProperty("uid", request.query.getOrDefault("uid", ""));
      device.addProperty("pusher", "default");
      device.add("topics", new JsonArray());
    }
    // Registering again gives the device a new token and drops its old one, so the old token gets
    // 401 from then on.
    deviceTokens.values().remove(device);
    device.addProperty("app_revision", request.query.getOrDefault("app_revision", "0"));
    device.addProperty("app_version", request.query.getOrDefault("app_version", ""));
    String token = UUID.randomUUID().toString();
    device.addProperty("access_token", token);
    deviceTokens.put(token, device);
    return Response.json(device);
  }

  private Response withDevice(Request request, java.util.function.BiFunction<JsonObject, Request, Response> handler) {
    JsonObject device = deviceTokens.get(request.headers.getFirst("Authorization") == null ? ""
        : request.headers.getFirst("Authorization").replaceFirst("^Bearer ", ""));
    return device == null ? Response.error(401, "invalid_token", "The device token is invalid") : handler.apply(device, request);
  }

  /** Binds the device's push provider, push token and topics, each only when the request names it. */
  private Response updateDevice(JsonObject device, Request request) {
    if (request.query.containsKey("pusher")) {
      device.addProperty("pusher", request.query.get("pusher"));
    }
    if (request.query.containsKey("pusher_device_token")) {
      device.addProperty("token", request.query.get("pusher_device_token"));
    }
    if (request.query.containsKey("topics[]")) {
      JsonArray topics = new JsonArray();
      for (String topic : request.query.get("topics[]").split(",")) {
        topics.add(topic);
      }
      device.add("topics", topics);
    }
    return Response.json(device);
  }

  /** The releases newer than the device's, newest first; a forced one among them must be installed. */
  private Response checkUpgrade(JsonObject device, Request request) {
    // Releases are compared only by revision; the device's app_version is stored but takes no part
    // in the check.
    long revision = Long.parseLong(device.get("app_revision").getAsString());
    JsonArray releases = new JsonArray();
    boolean mustUpgrade = false;
    for (JsonElement element : server.data.getAsJsonArray("app_releases")) {
      JsonObject release = element.getAsJsonObject();
      if (Long.parseLong(release.get("revision").getAsString()) > revision) {
        JsonObject item = release.deepCopy();
        mustUpgrade |= item.remove("force").getAsBoolean();
        item.remove("id");
        releases.add(item);
      }
    }
    JsonArray newestFirst = new JsonArray();
    for (int i = releases.size() - 1; i >= 0; i--) {
      newestFirst.add(releases.get(i));
    }
    JsonObject body = new JsonObject();
    body.addProperty("must_upgrade", mustUpgrade);
    body.add("new_releases", newestFirst);
    return Response.json(body);
  }
}
