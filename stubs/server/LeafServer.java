// Stand-in for the app's API server (not available here): a small working replacement on the
// JDK's HttpServer, bound to 127.0.0.1, serving the endpoints the app calls from the seed data
// in seed.json, with real password checks, bearer and refresh tokens, paging, filters and updates.
// Routes are method + path pattern -> handler; later endpoints are added to the table in routes().
package server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LeafServer {
  public static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

  private final HttpServer httpServer;
  private final List<Route> routes = new ArrayList<>();
  final JsonObject data;
  /**
   * Tokens live only in memory and never expire; each login adds a pair without voiding the user's
   * earlier ones.
   */
  final Map<String, Integer> accessTokens = new HashMap<>();
  final Map<String, Integer> refreshTokens = new HashMap<>();

  public interface Handler {
    Response handle(Request request);
  }

  public static class Request {
    public String method;
    public Matcher path;
    public Map<String, String> query;
    public Map<String, String> form;
    public Integer userId;

    /** The number in a group of the path, e.g. an id. */
    public int id(int group) {
      return Integer.parseInt(path.group(group));
    }
    public Headers headers;
    public byte[] body;
  }

  public static class Response {
    final int status;
    final String contentType;
    final String body;
    final Map<String, String> headers = new HashMap<>();
    byte[] bytes;

    Response(int status, String contentType, String body) {
      this.status = status;
      this.contentType = contentType;
      this.body = body;
    }

    public static Response json(int status, Object body) {
      return new Response(status, "application/json; charset=utf-8", body instanceof JsonElement ? body.toString() : GSON.toJson(body));
    }

    public static Response json(Object body) {
      return json(200, body);
    }

    /** A binary body, such as an image. */
    public static Response bytes(String contentType, byte[] bytes) {
      Response response = new Response(200, contentType, "");
      response.bytes = bytes;
      return response;
    }

    public Response header(String name, String value) {
      headers.put(name, value);
      return this;
    }

    /** A picture drawn here, as a PNG. */
    public static Response png(java.awt.image.BufferedImage image) {
      java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
      try {
        javax.imageio.ImageIO.write(image, "png", png);
      } catch (IOException e) {
        throw new java.io.UncheckedIOException(e);
      }
      return bytes("image/png", png.toByteArray());
    }

    public static Response html(String body) {
      return new Response(200, "text/html; charset=utf-8", body);
    }

    /** 422 with {"errors": {field: [message]}}, as the server answers invalid input. */
    public static Response invalid(String field, String message) {
      JsonObject errors = new JsonObject();
      JsonArray messages = new JsonArray();
      messages.add(message);
      errors.add(field, messages);
      JsonObject body = new JsonObject();
      body.add("errors", errors);
      return json(422, body);
    }

    public static Response error(int status, String error, String description) {
      JsonObject body = new JsonObject();
      body.addProperty("error", error);
      body.addProperty("error_description", description);
      return json(status, body);
    }
  }

  private static class Route {
    final String method;
    final Pattern pattern;
    final boolean authorized;
    final Handler handler;

    Route(String method, String pattern, boolean authorized, Handler handler) {
      this.method = method;
      this.pattern = Pattern.compile(pattern);
      this.authorized = authorized;
      this.handler = handler;
    }
  }

  private LeafServer(int port) throws IOException {
    try (InputStream in = LeafServer.class.getResourceAsStream("/server/seed.json")) {
      data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
    }
    httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    httpServer.createContext("/", this::serve);
    new OldApi(this).routes();
    new TeacherApi(this).routes();
    new StudentApi(this).routes();
    new UserApi(this).routes();
    new AccountApi(this).routes();
    new ScreensApi(this).routes();
    new BridgeApi(this).routes();
    new TeacherCheckApi(this).routes();
    new TeacherCartApi(this).routes();
    httpServer.start();
  }

  /** A collection of the data, made empty when the seed has none. */
  JsonArray all(String collection) {
    if (!data.has(collection)) {
      data.add(collection, new JsonArray());
    }
    return data.getAsJsonArray(collection);
  }

  /** The entry of a collection with this id, or null. */
  public JsonObject find(String collection, int id) {
    for (JsonElement element : all(collection)) {
      if (element.getAsJsonObject().get("id").getAsInt() == id) {
        return element.getAsJsonObject();
      }
    }
    return null;
  }

  /** Adds a seed file's collections to the data; an entry whose id is already there gains its fields. */
  void mergeSeed(String resource) {
    JsonObject seed;
    try (InputStream in = LeafServer.class.getResourceAsStream(resource)) {
      seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    for (String collection : seed.keySet()) {
      all(collection);
      for (JsonElement element : seed.getAsJsonArray(collection)) {
        JsonObject existing = find(collection, element.getAsJsonObject().get("id").getAsInt());
        if (existing == null) {
          all(collection).add(element);
        } else {
          JsonObject target = existing;
          element.getAsJsonObject().entrySet().forEach(field -> target.add(field.getKey(), field.getValue()));
        }
      }
    }
  }

  public static LeafServer start(int port) {
    try {
      return new LeafServer(port);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + httpServer.getAddress().getPort();
  }

  public void stop() {
    httpServer.stop(0);
  }

  /** Adds a route; authorized routes answer 401 without a valid bearer token. */
  public void route(String method, String pathPattern, boolean authorized, Handler handler) {
    routes.add(new Route(method, pathPattern, authorized, handler));
  }

  synchronized JsonObject issueToken(int userId) {
    JsonObject token = new JsonObject();
    String access = UUID.randomUUID().toString();
    String refresh = UUID.randomUUID().toString();
    accessTokens.put(access, userId);
    refreshTokens.put(refresh, userId);
    token.addProperty("access_token", access);
    token.addProperty("refresh_token", refresh);
    token.addProperty("token_type", "bearer");
    return token;
  }

  /**
   * Requests are served one at a time under this lock.
   */
  private synchronized void serve(HttpExchange exchange) throws IOException {
    Response response = Response.error(404, "not_found", "no such endpoint");
    String path = exchange.getRequestURI().getPath();
    for (Route route : routes) {
      Matcher matcher = route.pattern.matcher(path);
      if (!route.method.equals(exchange.getRequestMethod()) || !matcher.matches()) {
        continue;
      }
      Request request = new Request();
      request.method = route.method;
      request.path = matcher;
      request.query = parse(exchange.getRequestURI().getRawQuery());
      request.headers = exchange.getRequestHeaders();
      request.body = exchange.getRequestBody().readAllBytes();
      String contentType = request.headers.getFirst("Content-Type");
      // A multipart body is not parsed: its form stays empty and only the raw bytes in body are
      // kept.
      request.form = contentType != null && contentType.startsWith("multipart/") ? new HashMap<>() : parse(new String(request.body, StandardCharsets.UTF_8));
      String authorization = exchange.getRequestHeaders().getFirst("Authorization");
      if (authorization != null && authorization.startsWith("Bearer ")) {
        request.userId = accessTokens.get(authorization.substring("Bearer ".length()));
      }
      if (route.authorized && request.userId == null) {
        response = Response.error(401, "invalid_token", "The access token is invalid");
      } else {
        response = route.handler.handle(request);
      }
      break;
    }
    byte[] body = response.bytes != null ? response.bytes : response.body.getBytes(StandardCharsets.UTF_8);
    response.headers.forEach(exchange.getResponseHeaders()::set);
    exchange.getResponseHeaders().set("Content-Type", response.contentType);
    exchange.sendResponseHeaders(response.status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static Map<String, String> parse(String text) {
    Map<String, String> values = new HashMap<>();
    if (text == null || text.isEmpty()) {
      return values;
    }
    for (String pair : text.split("&")) {
      int equals = pair.indexOf('=');
      String key = equals < 0 ? pair : pair.substring(0, equals);
      String value = equals < 0 ? "" : pair.substring(equals + 1);
      // A repeated key, such as topics[], keeps all its values joined by commas.
      values.merge(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8), (first, next) -> first + "," + next);
    }
    return values;
  }
}
