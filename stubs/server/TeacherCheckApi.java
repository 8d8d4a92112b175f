// Part of the API server stand-in (see LeafServer): the teacher's check of students' answers. The
// answers of a homework's answer sheets (filtered by question and sheet), the photo a student took
// of an answer, and the assignment of the teacher's corrected answer texts to the check feedbacks,
// and the test papers a teacher previews by token, with the seed data of teacher_check.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.LeafServer.Request;
import server.LeafServer.Response;

class TeacherCheckApi {
  private static final String HOMEWORK = "/v4/teachers/workout/homeworks/(\\d+)";
  private static final Pattern FEEDBACK_FIELD = Pattern.compile("feedback_attributes\\[(\\d+)\\]\\[i_(\\d+)\\]\\[answer_text\\]");
  private final LeafServer server;

  TeacherCheckApi(LeafServer server) {
    this.server = server;
  }

  void routes() {
    server.mergeSeed("/server/teacher_check.json");
    server.route("GET", HOMEWORK + "/answer_input_infos", true, this::answerInputInfos);
    server.route("POST", HOMEWORK + "/homework_check_feedbacks/assign", true, this::assign);
    server.route("GET", "/uploads/answer_photos/(\\d+)\\.png", false, this::photo);
    server.route("GET", "/v4/teachers/test_papers/([^/]+)", true, this::testPaper);
  }

  private List<String> values(Request request, String key) {
    String value = request.query.get(key);
    return value == null ? List.of() : Arrays.asList(value.split(","));
  }

  private JsonObject homework(Request request) {
    int id = Integer.parseInt(request.path.group(1));
    for (JsonElement element : server.data.getAsJsonArray("check_homeworks")) {
      JsonObject homework = element.getAsJsonObject();
      if (homework.get("id").getAsInt() == id && homework.get("teacher_id").getAsInt() == request.userId) {
        return homework;
      }
    }
    return null;
  }

  /** The answers to the given questions on the given answer sheets of the homework. */
  private Response answerInputInfos(Request request) {
    JsonObject homework = homework(request);
    if (homework == null) {
      return Response.error(404, "not_found", "no such homework");
    }
    List<String> questionIds = values(request, "question_id[]");
    List<String> sheetIds = values(request, "answer_sheet_ids[]");
    JsonArray answers = new JsonArray();
    for (JsonElement element : server.data.getAsJsonArray("answer_input_infos")) {
      JsonObject answer = element.getAsJsonObject();
      if (answer.get("homework_id").equals(homework.get("id"))
          && questionIds.contains(answer.get("question_id").getAsString())
          && sheetIds.contains(answer.get("paper_id").getAsString())) {
        JsonObject served = answer.deepCopy();
        if (served.has("photo_info")) {
          JsonObject original = served.getAsJsonObject("photo_info").getAsJsonObject("versions").getAsJsonObject("original");
          original.addProperty("url", server.baseUrl() + original.get("url").getAsString());
        }
        answers.add(served);
      }
    }
    return Response.json(answers);
  }

  /** Checks every field, then writes each corrected answer text to the answer of the feedback's sheet and marks the feedback assigned. */
  private Response assign(Request request) {
    JsonObject homework = homework(request);
    if (homework == null) {
      return Response.error(404, "not_found", "no such homework");
    }
    Map<JsonObject, String> answers = new HashMap<>();
    List<JsonObject> feedbacks = new ArrayList<>();
    for (Map.Entry<String, String> field : request.form.entrySet()) {
      Matcher matcher = FEEDBACK_FIELD.matcher(field.getKey());
      if (!matcher.matches()) {
        continue;
      }
      JsonObject feedback = server.find("homework_check_feedbacks", Integer.parseInt(matcher.group(1)));
      JsonObject answer = null;
      for (JsonElement element : server.data.getAsJsonArray("answer_input_infos")) {
        JsonObject candidate = element.getAsJsonObject();
        if (feedback != null && candidate.get("paper_id").equals(feedback.get("answer_sheet_id"))
            && candidate.get("question_input_id").getAsString().equals(matcher.group(2))) {
          answer = candidate;
        }
      }
      if (feedback == null || !feedback.get("homework_id").equals(homework.get("id")) || answer == null) {
        return Response.invalid(field.getKey(), "no such feedback answer");
      }
      answers.put(answer, field.getValue());
      feedbacks.add(feedback);
    }
    answers.forEach((answer, text) -> answer.addProperty("answer_text", text));
    feedbacks.forEach(feedback -> feedback.addProperty("state", "assigned"));
    return Response.json(new JsonObject());
  }

  /** The test paper with this token, its entries, questions and suites. */
  private Response testPaper(Request request) {
    for (JsonElement element : server.all("teacher_test_papers")) {
      if (element.getAsJsonObject().get("token").getAsString().equals(request.path.group(1))) {
        return Response.json(element);
      }
    }
    return Response.error(404, "not_found", "no such test paper");
  }

  /** A plain picture standing for the photo a student took of an answer. */
  private Response photo(Request request) {
    // Draws the same plain gray 160 by 90 picture for any id and never answers 404, whereas a real
    // server returns the photo uploaded for that answer.
    BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = image.createGraphics();
    graphics.setColor(Color.LIGHT_GRAY);
    graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
    graphics.dispose();
    return Response.png(image);
  }
}
