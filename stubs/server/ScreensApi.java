// Part of the API server stand-in (see LeafServer): the endpoints of the native screens and dialogs
// (article pages for the app's Basic client credentials, notices and marking them read, the site's
// WeChat account and the user's WeChat bindings, parent introductions, error-book exports and their
// PDF). Its seed (screens.json) is merged into the server's data by id. An export stays pending for
// its first two polls, then is done with the PDF's address.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import server.LeafServer.Request;
import server.LeafServer.Response;

public class ScreensApi {
  private final LeafServer server;

  ScreensApi(LeafServer server) {
    this.server = server;
  }

  void routes() {
    try (InputStream in = ScreensApi.class.getResourceAsStream("/server/screens.json")) {
      for (Map.Entry<String, JsonElement> collection : LeafServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class).entrySet()) {
        JsonArray into = server.all(collection.getKey());
        for (JsonElement element : collection.getValue().getAsJsonArray()) {
          if (server.find(collection.getKey(), element.getAsJsonObject().get("id").getAsInt()) == null) {
            into.add(element);
          }
        }
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    server.route("GET", "/v4/commons/pages/([\\w-]+)", false, request -> {
      if (client(request) == null) {
        return Response.error(401, "invalid_client", "Client authentication failed");
      }
      JsonObject page = findBy("pages", "slug", request.path.group(1));
      return page == null ? Response.error(404, "not_found", "no such page") : Response.json(page);
    });
    server.route("GET", "/v4/account/notice_infos", true, this::notices);
    server.route("GET", "/v4/account/notice_infos/(\\d+)", true, request -> {
      JsonObject notice = server.find("notices", id(request));
      return notice == null ? Response.error(404, "not_found", "no such notice") : Response.json(notice);
    });
    server.route("PATCH", "/v4/account/notices/(\\d+)/mark_as_read", true, request -> {
      JsonObject notice = server.find("notices", id(request));
      if (notice == null) {
        return Response.error(404, "not_found", "no such notice");
      }
      if (!notice.has("read_by")) {
        notice.add("read_by", new JsonArray());
      }
      notice.getAsJsonArray("read_by").add(request.userId);
      return Response.json(notice);
    });
    server.route("GET", "/v4/sites/current", true, request -> Response.json(server.find("sites", 1)));
    server.route("GET", "/v4/account/wechat_authentications", true, request -> {
      JsonArray bindings = new JsonArray();
      for (JsonElement binding : server.all("wechat_authentications")) {
        if (binding.getAsJsonObject().get("user_id").getAsInt() == request.userId) {
          bindings.add(binding);
        }
      }
      return Response.json(bindings);
    });
    server.route("POST", "/v4/students/introductions", true, request -> {
      if (!request.form.containsKey("subject_id")) {
        return Response.invalid("subject_id", "科目不能为空");
      }
      JsonObject ticket = new JsonObject();
      ticket.addProperty("id", server.all("introductions").size() + 1);
      ticket.addProperty("user_id", request.userId);
      request.form.forEach(ticket::addProperty);
      ticket.addProperty("product_id", 1);
      ticket.addProperty("ticket_code", request.form.getOrDefault("ticket_code", UUID.randomUUID().toString()));
      server.all("introductions").add(ticket);
      return Response.json(201, ticket);
    });
    server.route("POST", "/v4/students/exportations", true, request -> {
      JsonObject export = new JsonObject();
      export.addProperty("id", server.all("exportations").size() + 1);
      export.addProperty("user_id", request.userId);
      export.addProperty("token", UUID.randomUUID().toString());
      export.addProperty("state", "pending");
      export.addProperty("polls", 0);
      request.query.forEach(export::addProperty);
      server.all("exportations").add(export);
      return Response.json(201, export);
    });
    server.route("GET", "/v4/students/exportations/([\\w-]+)", true, request -> {
      JsonObject export = findBy("exportations", "token", request.path.group(1));
      if (export == null || export.get("user_id").getAsInt() != request.userId) {
        return Response.error(404, "not_found", "no such exportation");
      }
      int polls = export.get("polls").getAsInt() + 1;
      export.addProperty("polls", polls);
      if (polls > 2) {
        export.addProperty("state", "completed");
        export.addProperty("file_url", server.baseUrl() + "/exportations/" + export.get("token").getAsString() + ".pdf");
      }
      return Response.json(export);
    });
    server.route("GET", "/exportations/([\\w-]+)\\.pdf", false, request -> {
      JsonObject export = findBy("exportations", "token", request.path.group(1));
      return export == null || !export.has("file_url") ? Response.error(404, "not_found", "no such file")
          : Response.bytes("application/pdf", pdf("exportation " + export.get("id")));
    });
  }

  private Response notices(Request request) {
    JsonArray notices = new JsonArray();
    int limit = Integer.parseInt(request.query.getOrDefault("limit", "20"));
    for (JsonElement element : server.all("notices")) {
      JsonObject notice = element.getAsJsonObject();
      boolean read = notice.has("read_by") && notice.getAsJsonArray("read_by").contains(new JsonPrimitive(request.userId));
      if (notices.size() < limit && notice.getAsJsonArray("user_ids").contains(new JsonPrimitive(request.userId))
          && !("1".equals(request.query.get("unreaded")) && read)
          && !("1".equals(request.query.get("modal")) && !notice.get("modal").getAsBoolean())
          && !("available".equals(request.query.get("filter")) && !available(notice))
          && (!request.query.containsKey("channels[]") || notice.getAsJsonArray("channels").contains(new JsonPrimitive(request.query.get("channels[]"))))) {
        notices.add(notice);
      }
    }
    return Response.json(notices);
  }

  /** Published and not yet expired. */
  private static boolean available(JsonObject notice) {
    OffsetDateTime now = OffsetDateTime.now();
    return !OffsetDateTime.parse(notice.get("published_at").getAsString()).isAfter(now)
        && OffsetDateTime.parse(notice.get("expired_at").getAsString()).isAfter(now);
  }

  /** The client whose Basic credentials the request carries, or null. */
  private JsonObject client(Request request) {
    String authorization = request.headers.getFirst("Authorization");
    if (authorization == null || !authorization.startsWith("Basic ")) {
      return null;
    }
    String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
    JsonObject client = findBy("clients", "client_id", credentials[0]);
    return client != null && credentials.length == 2 && client.get("client_secret").getAsString().equals(credentials[1]) ? client : null;
  }

  /** A one-page PDF showing the line of text. */
  private static byte[] pdf(String text) {
    String content = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
    String[] objects = {
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
    StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
    StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
    for (int i = 0; i < objects.length; i++) {
      xref.append(String.format("%010d 00000 n \n", pdf.length()));
      pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
    }
    int start = pdf.length();
    pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
    return pdf.toString().getBytes(StandardCharsets.US_ASCII);
  }

  private int id(Request request) {
    return Integer.parseInt(request.path.group(1));
  }

  private JsonObject findBy(String collection, String field, String value) {
    for (JsonElement element : server.all(collection)) {
      JsonElement found = element.getAsJsonObject().get(field);
      if (found != null && !found.isJsonNull() && found.getAsString().equals(value)) {
        return element.getAsJsonObject();
      }
    }
    return null;
  }
}
