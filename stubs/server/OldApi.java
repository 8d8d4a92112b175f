// Part of the API server stand-in (see LeafServer): the old client's /v1 endpoints and OAuth.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import server.LeafServer.Request;
import server.LeafServer.Response;

class OldApi {
  private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
  private final LeafServer server;

  OldApi(LeafServer server) {
    this.server = server;
  }

  void routes() {
    server.route("POST", "/v1/access_token", false, this::accessToken);
    server.route("POST", "/oauth/token", false, this::refreshToken);
    server.route("POST", "/oauth/revoke", true, this::revoke);
    server.route("GET", "/v1/users/me", true, request -> Response.json(user(server.find("users", request.userId))));
    server.route("GET", "/v1/students/(\\d+)/clazzes", true, request -> {
      JsonObject student = server.find("users", request.userId);
      JsonArray clazzes = new JsonArray();
      if (student.has("clazz_id")) {
        clazzes.add(clazz(server.find("clazzes", student.get("clazz_id").getAsInt())));
      }
      return Response.json(clazzes);
    });
    server.route("GET", "/v1/schoolbooks", true, this::schoolbooks);
    server.route("GET", "/v1/students/(\\d+)/workathoners", true, this::workathoners);
    server.route("POST", "/v1/homeworks/(\\d+)/homework_paper", true, request ->
        Response.json(paper(findOrCreatePaper(request.userId, request.id(1)))));
    server.route("GET", "/v1/homework_papers/(\\d+)/page", false, this::page);
    server.route("POST", "/v1/homework_papers/(\\d+)/page", false, this::submitAnswers);
    server.route("PATCH", "/v1/homework_papers/(\\d+)/content", true, this::updateContent);
    server.route("GET", "/v1/test_papers/(\\d+)(?:/partitions/[^/]+)?", true, request -> Response.json(server.find("test_papers", request.id(1))));
    server.route("GET", "/v1/references/(\\d+)", true, request -> Response.json(server.find("references", request.id(1))));
    server.route("GET", "/v1/listen_texts/(\\d+)", true, request -> Response.json(withUnitText(server.find("listen_texts", request.id(1)))));
    server.route("GET", "/v1/repeat_texts/(\\d+)", true, request -> Response.json(withUnitText(server.find("repeat_texts", request.id(1)))));
  }

  private Response accessToken(Request request) {
    String login = request.form.getOrDefault("login", "");
    String password = request.form.getOrDefault("password", "");
    if (login.isEmpty()) {
      return Response.invalid("login", "用户名不能为空");
    }
    if (password.isEmpty()) {
      return Response.invalid("password", "密码不能为空");
    }
    for (JsonElement element : server.all("users")) {
      JsonObject user = element.getAsJsonObject();
      if (user.get("login").getAsString().equals(login) && user.get("password").getAsString().equals(password)) {
        return Response.json(server.issueToken(user.get("id").getAsInt()));
      }
    }
    return Response.error(401, "invalid_grant", "The provided authorization grant is invalid");
  }

  private Response refreshToken(Request request) {
    Integer userId = server.refreshTokens.remove(request.form.getOrDefault("refresh_token", ""));
    if (!"refresh_token".equals(request.form.get("grant_type")) || userId == null) {
      return Response.error(401, "invalid_grant", "The provided authorization grant is invalid");
    }
    server.accessTokens.remove(request.form.get("token"));
    return Response.json(server.issueToken(userId));
  }

  private Response revoke(Request request) {
    server.accessTokens.remove(request.form.getOrDefault("token", ""));
    return Response.json(new JsonObject());
  }

  JsonObject user(JsonObject seed) {
    JsonObject user = seed.deepCopy();
    user.remove("login");
    user.remove("password");
    int id = user.get("id").getAsInt();
    JsonElement clazzId = user.remove("clazz_id");
    if (clazzId != null) {
      user.add("clazz", clazz(server.find("clazzes", clazzId.getAsInt())));
    }
    if (!user.has("clazzes_endpoint")) {
      user.addProperty("clazzes_endpoint", "/v1/students/" + id + "/clazzes");
    }
    if ("Student".equals(user.get("type").getAsString())) {
      user.addProperty("student_workathoners_endpoint", "/v1/students/" + id + "/workathoners");
      int unfinished = 0;
      for (JsonElement workathon : workathonsOf(seed)) {
        for (JsonElement homeworkId : workathon.getAsJsonObject().getAsJsonArray("homework_ids")) {
          unfinished += isFinished(id, homeworkId.getAsInt()) ? 0 : 1;
        }
      }
      user.addProperty("unfinished_homeworks_count", unfinished);
    }
    return user;
  }

  private JsonObject clazz(JsonObject seed) {
    JsonObject clazz = seed.deepCopy();
    clazz.add("schoolbook", server.find("schoolbooks", clazz.remove("schoolbook_id").getAsInt()));
    return clazz;
  }

  private Response schoolbooks(Request request) {
    JsonArray schoolbooks = new JsonArray();
    for (JsonElement element : server.all("schoolbooks")) {
      JsonObject schoolbook = element.getAsJsonObject();
      if (matches(schoolbook, "grade_code", request.query.get("grade_code_eq"))
          && matches(schoolbook, "semester", request.query.get("semester_eq"))) {
        schoolbooks.add(schoolbook);
      }
    }
    return Response.json(schoolbooks);
  }

  private static boolean matches(JsonObject object, String field, String value) {
    return value == null || value.isEmpty() || object.get(field).getAsString().equals(value);
  }

  /** The workathons of the student's class that name no students or name this one. */
  private JsonArray workathonsOf(JsonObject student) {
    JsonArray workathons = new JsonArray();
    for (JsonElement element : server.all("workathons")) {
      JsonArray studentIds = element.getAsJsonObject().getAsJsonArray("student_ids");
      if (element.getAsJsonObject().get("clazz_id").equals(student.get("clazz_id"))
          && (studentIds == null || studentIds.contains(student.get("id")))) {
        workathons.add(element);
      }
    }
    return workathons;
  }

  /** Newest first; filter=unfinished keeps those with a homework not finished; before_row_id pages. */
  private Response workathoners(Request request) {
    if (request.id(1) != request.userId) {
      return Response.error(403, "forbidden", "not your workathoners");
    }
    JsonObject student = server.find("users", request.userId);
    int limit = Integer.parseInt(request.query.getOrDefault("limit", "10"));
    String beforeRowId = request.query.get("before_row_id");
    boolean unfinishedOnly = "unfinished".equals(request.query.get("filter"));
    JsonArray workathoners = new JsonArray();
    JsonArray workathons = workathonsOf(student);
    for (int i = workathons.size() - 1; i >= 0 && workathoners.size() < limit; i--) {
      JsonObject workathon = workathons.get(i).getAsJsonObject();
      int rowId = workathon.get("id").getAsInt();
      if (beforeRowId != null && rowId >= Integer.parseInt(beforeRowId)) {
        continue;
      }
      JsonObject body = workathon.deepCopy();
      body.addProperty("row_id", String.valueOf(rowId));
      body.add("clazz", clazz(server.find("clazzes", body.remove("clazz_id").getAsInt())));
      JsonArray homeworks = new JsonArray();
      JsonArray papers = new JsonArray();
      boolean allFinished = true;
      for (JsonElement homeworkId : body.remove("homework_ids").getAsJsonArray()) {
        homeworks.add(homework(homeworkId.getAsInt()));
        JsonObject paper = findPaper(request.userId, homeworkId.getAsInt());
        if (paper != null) {
          papers.add(paper(paper));
        }
        allFinished &= isFinished(request.userId, homeworkId.getAsInt());
      }
      if (unfinishedOnly && allFinished) {
        continue;
      }
      body.add("homeworks", homeworks);
      JsonObject workathoner = new JsonObject();
      workathoner.add("workathon", body);
      workathoner.add("homework_papers", papers);
      workathoners.add(workathoner);
    }
    return Response.json(workathoners);
  }

  private JsonObject homework(int id) {
    JsonObject homework = server.find("homeworks", id).deepCopy();
    JsonObject courseware = server.find("coursewares", homework.remove("courseware_id").getAsInt()).deepCopy();
    String content = String.valueOf(courseware.remove("content_id").getAsInt());
    homework.add("courseware", courseware);
    homework.addProperty("homework_paper_endpoint", "/v1/homeworks/" + id + "/homework_paper");
    homework.addProperty("test_paper_endpoint", "/v1/test_papers/" + content);
    if (homework.has("partition_name")) {
      homework.addProperty("test_paper_partition_endpoint", "/v1/test_papers/" + content + "/partitions/" + homework.get("partition_name").getAsString());
    }
    homework.addProperty("listen_text_endpoint", "/v1/listen_texts/" + content);
    homework.addProperty("reference_endpoint", "/v1/references/" + content);
    homework.addProperty("repeat_text_endpoint", "/v1/repeat_texts/" + content);
    return homework;
  }

  private JsonObject findPaper(int studentId, int homeworkId) {
    for (JsonElement element : server.all("homework_papers")) {
      JsonObject paper = element.getAsJsonObject();
      if (paper.get("student_id").getAsInt() == studentId && paper.get("homework_id").getAsInt() == homeworkId) {
        return paper;
      }
    }
    return null;
  }

  private boolean isFinished(int studentId, int homeworkId) {
    JsonObject paper = findPaper(studentId, homeworkId);
    return paper != null && paper.has("finished_at") && !paper.get("finished_at").isJsonNull();
  }

  private JsonObject findOrCreatePaper(int studentId, int homeworkId) {
    JsonObject paper = findPaper(studentId, homeworkId);
    if (paper == null) {
      paper = new JsonObject();
      paper.addProperty("id", server.all("homework_papers").size() + 1);
      paper.addProperty("student_id", studentId);
      paper.addProperty("homework_id", homeworkId);
      paper.addProperty("created_at", OffsetDateTime.now().format(TIME));
      server.all("homework_papers").add(paper);
    }
    return paper;
  }

  private JsonObject paper(JsonObject seed) {
    JsonObject paper = seed.deepCopy();
    int id = paper.get("id").getAsInt();
    paper.addProperty("content_endpoint", "/v1/homework_papers/" + id + "/content");
    paper.addProperty("content_url", server.baseUrl() + "/v1/homework_papers/" + id + "/page");
    return paper;
  }

  private JsonObject courseware(JsonObject paper) {
    return server.find("coursewares", server.find("homeworks", paper.get("homework_id").getAsInt()).get("courseware_id").getAsInt());
  }

  /** A test paper's questions, an input for each answer and a submit that posts them here; a reference's reading text. */
  private Response page(Request request) {
    JsonObject paper = server.find("homework_papers", request.id(1));
    JsonObject courseware = courseware(paper);
    int contentId = courseware.get("content_id").getAsInt();
    String type = courseware.get("type").getAsString();
    if ("reference".equals(type)) {
      return Response.html("<html><body>" + server.find("references", contentId).get("content").getAsString() + "</body></html>");
    }
    if (!"test_paper".equals(type)) {
      return Response.html("<html><body><h1>" + paper.get("id") + "</h1></body></html>");
    }
    StringBuilder html = new StringBuilder("<html><body>");
    JsonArray ids = new JsonArray();
    for (JsonElement element : server.find("test_papers", contentId).getAsJsonArray("questions")) {
      JsonObject question = element.getAsJsonObject();
      ids.add(question.get("id"));
      html.append("<p>").append(question.get("content").getAsString()).append("</p><input id=\"answer_").append(question.get("id")).append("\">");
    }
    return Response.html(html.append("<button onclick=\"submitAnswers()\">提交</button><p id=\"state\"></p><script>\n"
        + "var questionIds = " + ids + ";\n"
        + "function submitAnswers() {\n"
        + "  var body = questionIds.map(function(id) { return 'answer_' + id + '=' + encodeURIComponent(document.getElementById('answer_' + id).value || ''); }).join('&');\n"
        + "  var request = new XMLHttpRequest();\n"
        + "  request.open('POST', '" + server.baseUrl() + "/v1/homework_papers/" + paper.get("id") + "/page');\n"
        + "  request.onload = function() { if (request.status == 200) { document.getElementById('state').innerHTML = '已提交'; } };\n"
        + "  request.send(body);\n"
        + "}\n</script></body></html>").toString());
  }

  /** The answers of a test paper's page (answer_{question id}), kept on the paper, which is then finished. */
  private Response submitAnswers(Request request) {
    JsonObject paper = server.find("homework_papers", request.id(1));
    JsonObject courseware = courseware(paper);
    if (!"test_paper".equals(courseware.get("type").getAsString())) {
      return Response.invalid("homework_paper", "该作业没有可提交的答案");
    }
    JsonObject answers = new JsonObject();
    for (JsonElement question : server.find("test_papers", courseware.get("content_id").getAsInt()).getAsJsonArray("questions")) {
      String id = question.getAsJsonObject().get("id").getAsString();
      answers.addProperty(id, request.form.getOrDefault("answer_" + id, ""));
    }
    paper.add("answers", answers);
    if (!paper.has("finished_at")) {
      paper.addProperty("finished_at", OffsetDateTime.now().format(TIME));
    }
    return Response.json(paper(paper));
  }

  /** The record of a listen text (finished, played_time) or of a reference (finished on submit). */
  private Response updateContent(Request request) {
    JsonObject paper = server.find("homework_papers", request.id(1));
    if (paper == null || paper.get("student_id").getAsInt() != request.userId) {
      return Response.error(404, "not_found", "no such homework paper");
    }
    String type = courseware(paper).get("type").getAsString();
    if ("listen_text".equals(type)) {
      String playedTime = request.form.getOrDefault("played_time", "");
      if (!playedTime.matches("\\d+(\\.\\d+)?")) {
        return Response.invalid("played_time", "播放时间无效");
      }
      paper.addProperty("played_time", Double.parseDouble(playedTime));
      boolean finished = "true".equals(request.form.get("finished"));
      if (finished && !paper.has("finished_at")) {
        paper.addProperty("finished_at", OffsetDateTime.now().format(TIME));
      }
      JsonObject record = new JsonObject();
      record.addProperty("played_time", Double.parseDouble(playedTime));
      record.addProperty("finished", finished);
      return Response.json(record);
    }
    if ("reference".equals(type)) {
      if (!paper.has("finished_at")) {
        paper.addProperty("finished_at", OffsetDateTime.now().format(TIME));
      }
      return Response.json(paper(paper));
    }
    return Response.invalid("homework_paper", "该作业没有可提交的记录");
  }

  private JsonObject withUnitText(JsonObject seed) {
    JsonObject text = seed.deepCopy();
    JsonObject unitText = server.find("unit_texts", text.remove("unit_text_id").getAsInt()).deepCopy();
    unitText.addProperty("audio_url", server.baseUrl() + unitText.get("audio_url").getAsString());
    text.add("unit_text", unitText);
    text.addProperty("audio_url", server.baseUrl() + text.get("audio_url").getAsString());
    return text;
  }
}
