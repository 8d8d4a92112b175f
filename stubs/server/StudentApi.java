// Part of the API server stand-in (see LeafServer): the student's self-study texts, error book
// (statistics, records, redo and strengthen exams with grading) and member trial, from student.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import server.LeafServer.Request;
import server.LeafServer.Response;

class StudentApi {
  private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
  private static final int QUIZ_SIZE = 2;
  private static final int RECORDS_PAGE = 50;
  private static final String ERRORBAG = "/v1/students/(\\d+)/schoolbooks/(\\d+)/errorbag";
  private final LeafServer server;

  StudentApi(LeafServer server) {
    this.server = server;
  }

  /** Merges student.json into the data (objects of the same id gain its fields) and adds the routes. */
  void routes() {
    server.mergeSeed("/server/student.json");
    server.route("GET", "/v1/schoolbooks/(\\d+)/unit_modules", true, request -> Response.json(unitModules(server, request.id(1))));
    server.route("GET", "/v1/schoolbooks/(\\d+)/unit_texts", true, this::unitTexts);
    server.route("GET", ERRORBAG + "/stat_by_unit_modules", true, this::statByUnitModules);
    server.route("GET", ERRORBAG + "/stat_by_textbooks", true, this::statByTextbooks);
    server.route("GET", ERRORBAG + "/records", true, this::records);
    server.route("DELETE", ERRORBAG + "/records", true, this::deleteRecords);
    server.route("POST", ERRORBAG + "/(redo|strengthen)_exams", true, this::createExam);
    server.route("GET", "/v1/students/(\\d+)/exams/(\\d+)", true, request -> exam(request.userId, request.id(2)));
    server.route("POST", "/v1/exams/(\\d+)/quiz", true, this::submitQuiz);
    server.route("POST", "/v1/exams/(\\d+)/next_quiz", true, this::nextQuiz);
    server.route("POST", "/v1/students/(\\d+)/member_trial", true, this::memberTrial);
  }

  private static List<Integer> ids(String text) {
    List<Integer> ids = new ArrayList<>();
    for (String id : text == null ? new String[0] : text.split(",")) {
      if (!id.isEmpty()) {
        ids.add(Integer.parseInt(id.trim()));
      }
    }
    return ids;
  }

  /** A schoolbook's unit modules (the teachers' list serves the same). */
  static JsonArray unitModules(LeafServer server, int schoolbookId) {
    JsonArray modules = new JsonArray();
    for (JsonElement element : server.all("unit_modules")) {
      if (element.getAsJsonObject().get("schoolbook_id").getAsInt() == schoolbookId) {
        JsonObject module = element.getAsJsonObject().deepCopy();
        module.remove("schoolbook_id");
        modules.add(module);
      }
    }
    return modules;
  }

  private Set<Integer> unitIds(int schoolbookId) {
    Set<Integer> ids = new TreeSet<>();
    for (JsonElement module : unitModules(server, schoolbookId)) {
      module.getAsJsonObject().getAsJsonArray("units").forEach(unit -> ids.add(unit.getAsJsonObject().get("id").getAsInt()));
    }
    return ids;
  }

  private Response unitTexts(Request request) {
    Set<Integer> units = unitIds(request.id(1));
    JsonArray texts = new JsonArray();
    for (JsonElement element : server.all("unit_texts")) {
      JsonObject text = element.getAsJsonObject().deepCopy();
      if (text.has("unit_id") && units.contains(text.get("unit_id").getAsInt())) {
        text.addProperty("audio_url", server.baseUrl() + text.get("audio_url").getAsString());
        texts.add(text);
      }
    }
    return Response.json(texts);
  }

  /** The student's records of a schoolbook, oldest first, with their questions. */
  private List<JsonObject> recordsOf(int studentId, int schoolbookId) {
    Set<Integer> units = unitIds(schoolbookId);
    List<JsonObject> records = new ArrayList<>();
    for (JsonElement element : server.all("errorbag_records")) {
      JsonObject record = element.getAsJsonObject();
      JsonObject question = server.find("questions", record.get("question_id").getAsInt());
      if (record.get("student_id").getAsInt() == studentId && units.contains(question.get("unit_id").getAsInt())) {
        records.add(record);
      }
    }
    return records;
  }

  private JsonObject question(JsonObject record) {
    return server.find("questions", record.get("question_id").getAsInt());
  }

  private int count(List<JsonObject> records, String field, int id) {
    int count = 0;
    for (JsonObject record : records) {
      count += question(record).get(field).getAsInt() == id ? 1 : 0;
    }
    return count;
  }

  private Response statByUnitModules(Request request) {
    List<JsonObject> records = recordsOf(request.userId, request.id(2));
    JsonArray modules = unitModules(server, request.id(2));
    for (JsonElement element : modules) {
      int total = 0;
      for (JsonElement unit : element.getAsJsonObject().getAsJsonArray("units")) {
        int count = count(records, "unit_id", unit.getAsJsonObject().get("id").getAsInt());
        unit.getAsJsonObject().addProperty("errorbag_questions_count", count);
        total += count;
      }
      element.getAsJsonObject().addProperty("errorbag_questions_count", total);
    }
    JsonObject body = new JsonObject();
    body.add("unit_modules", modules);
    return Response.json(body);
  }

  private Response statByTextbooks(Request request) {
    List<JsonObject> records = recordsOf(request.userId, request.id(2));
    JsonArray textbooks = new JsonArray();
    for (JsonElement element : server.all("textbooks")) {
      if (element.getAsJsonObject().get("schoolbook_id").getAsInt() != request.id(2)) {
        continue;
      }
      JsonObject textbook = element.getAsJsonObject().deepCopy();
      if (!textbook.has("courseware_ids")) {
        continue; // a textbook with no coursewares has no error-book records
      }
      textbook.remove("schoolbook_id");
      JsonArray coursewares = new JsonArray();
      int total = 0;
      for (JsonElement coursewareId : textbook.remove("courseware_ids").getAsJsonArray()) {
        JsonObject courseware = server.find("coursewares", coursewareId.getAsInt()).deepCopy();
        courseware.remove("content_id");
        int count = count(records, "courseware_id", coursewareId.getAsInt());
        courseware.addProperty("errorbag_questions_count", count);
        coursewares.add(courseware);
        total += count;
      }
      textbook.addProperty("errorbag_questions_count", total);
      textbook.add("coursewares", coursewares);
      textbooks.add(textbook);
    }
    JsonObject body = new JsonObject();
    body.add("textbooks", textbooks);
    return Response.json(body);
  }

  /** Records whose question is in one of the units or coursewares given (all when none is given). */
  private List<JsonObject> selected(int studentId, int schoolbookId, List<Integer> unitIds, List<Integer> coursewareIds) {
    List<JsonObject> selected = new ArrayList<>();
    for (JsonObject record : recordsOf(studentId, schoolbookId)) {
      JsonObject question = question(record);
      boolean all = unitIds.isEmpty() && coursewareIds.isEmpty();
      if (all || unitIds.contains(question.get("unit_id").getAsInt()) || coursewareIds.contains(question.get("courseware_id").getAsInt())) {
        selected.add(record);
      }
    }
    return selected;
  }

  private Response records(Request request) {
    List<JsonObject> selected = selected(request.userId, request.id(2), ids(request.query.get("unit_ids")), ids(request.query.get("courseware_ids")));
    int offset = Integer.parseInt(request.query.getOrDefault("offset", "0"));
    JsonArray page = new JsonArray();
    for (int i = offset; i < selected.size() && i < offset + RECORDS_PAGE; i++) {
      JsonObject record = new JsonObject();
      record.add("id", selected.get(i).get("id"));
      record.add("question", publicQuestion(question(selected.get(i))));
      record.add("answer_inputs", new JsonArray());
      page.add(record);
    }
    return Response.json(page);
  }

  private Response deleteRecords(Request request) {
    List<Integer> questionIds = ids(request.query.get("question_ids"));
    int deleted = 0;
    for (JsonObject record : recordsOf(request.userId, request.id(2))) {
      if (questionIds.contains(record.get("question_id").getAsInt())) {
        server.all("errorbag_records").remove(record);
        deleted++;
      }
    }
    JsonObject body = new JsonObject();
    body.addProperty("deleted", deleted);
    return Response.json(body);
  }

  /** A question as the quiz shows it: its inputs without their answers. */
  private JsonObject publicQuestion(JsonObject seed) {
    JsonObject question = seed.deepCopy();
    for (JsonElement input : question.getAsJsonArray("inputs")) {
      input.getAsJsonObject().remove("correct_answer");
    }
    return question;
  }

  private Response createExam(Request request) {
    List<JsonObject> selected = selected(request.userId, request.id(2), ids(request.form.get("unit_ids[]")), ids(request.form.get("courseware_ids[]")));
    if (selected.isEmpty()) {
      return Response.invalid("unit_ids", "所选范围内没有错题");
    }
    String title = "redo".equals(request.path.group(3)) ? "错题重做" : "错题强化";
    if (request.form.containsKey("heading_id")) {
      String collection = "Unit".equals(request.form.get("heading_type")) ? "units" : "coursewares";
      JsonObject heading = "units".equals(collection) ? unit(Integer.parseInt(request.form.get("heading_id"))) : server.find(collection, Integer.parseInt(request.form.get("heading_id")));
      title = heading.get("name").getAsString();
    }
    JsonArray questionIds = new JsonArray();
    selected.forEach(record -> questionIds.add(record.get("question_id")));
    return exam(request.userId, newExam(request.userId, request.id(2), title, questionIds).get("id").getAsInt());
  }

  private JsonObject unit(int id) {
    for (JsonElement module : server.all("unit_modules")) {
      for (JsonElement unit : module.getAsJsonObject().getAsJsonArray("units")) {
        if (unit.getAsJsonObject().get("id").getAsInt() == id) {
          return unit.getAsJsonObject();
        }
      }
    }
    return null;
  }

  private JsonObject newExam(int studentId, int schoolbookId, String title, JsonArray questionIds) {
    JsonObject exam = new JsonObject();
    exam.addProperty("id", server.all("exams").size() + 1);
    exam.addProperty("student_id", studentId);
    exam.addProperty("schoolbook_id", schoolbookId);
    exam.addProperty("heading_title", title);
    exam.add("question_ids", questionIds);
    exam.addProperty("status", "ready");
    exam.add("answer_inputs", new JsonArray());
    server.all("exams").add(exam);
    return exam;
  }

  private Response exam(int studentId, int examId) {
    JsonObject seed = server.find("exams", examId);
    if (seed == null || seed.get("student_id").getAsInt() != studentId) {
      return Response.error(404, "not_found", "no such exam");
    }
    JsonArray questionIds = seed.getAsJsonArray("question_ids");
    JsonArray questions = new JsonArray();
    for (int i = 0; i < questionIds.size() && i < QUIZ_SIZE; i++) {
      questions.add(publicQuestion(server.find("questions", questionIds.get(i).getAsInt())));
    }
    JsonObject quiz = new JsonObject();
    quiz.add("status", seed.get("status"));
    quiz.add("questions", questions);
    quiz.add("answer_inputs", seed.get("answer_inputs"));
    JsonObject exam = new JsonObject();
    exam.addProperty("id", examId);
    exam.add("heading_title", seed.get("heading_title"));
    exam.addProperty("remain_records_count", Math.max(0, questionIds.size() - QUIZ_SIZE));
    exam.addProperty("quiz_url", "/v1/exams/" + examId + "/quiz");
    exam.addProperty("next_quiz_url", "/v1/exams/" + examId + "/next_quiz");
    exam.add("quiz", quiz);
    return Response.json(exam);
  }

  /** Grades answer_inputs[i][question_input_id] / [answer] against the inputs' correct answers. */
  private Response submitQuiz(Request request) {
    JsonObject exam = server.find("exams", request.id(1));
    if (exam == null || exam.get("student_id").getAsInt() != request.userId) {
      return Response.error(404, "not_found", "no such exam");
    }
    if ("finished".equals(exam.get("status").getAsString())) {
      return Response.invalid("quiz", "已提交");
    }
    JsonArray answerInputs = new JsonArray();
    for (int i = 0; request.form.containsKey("answer_inputs[" + i + "][question_input_id]"); i++) {
      int inputId = Integer.parseInt(request.form.get("answer_inputs[" + i + "][question_input_id]"));
      String answer = request.form.getOrDefault("answer_inputs[" + i + "][answer]", "");
      String correct = correctAnswer(inputId);
      JsonObject answerInput = new JsonObject();
      answerInput.addProperty("id", i + 1);
      answerInput.addProperty("question_input_id", inputId);
      answerInput.addProperty("answer", answer);
      answerInput.addProperty("status", answer.trim().equalsIgnoreCase(correct) ? "correct" : "wrong");
      answerInputs.add(answerInput);
    }
    exam.add("answer_inputs", answerInputs);
    exam.addProperty("status", "finished");
    return exam(request.userId, exam.get("id").getAsInt());
  }

  private String correctAnswer(int inputId) {
    for (JsonElement question : server.all("questions")) {
      for (JsonElement input : question.getAsJsonObject().getAsJsonArray("inputs")) {
        if (input.getAsJsonObject().get("id").getAsInt() == inputId) {
          return input.getAsJsonObject().get("correct_answer").getAsString();
        }
      }
    }
    return null;
  }

  /** A new exam over the questions the last quiz left, or 422 when none is left. */
  private Response nextQuiz(Request request) {
    JsonObject exam = server.find("exams", request.id(1));
    if (exam == null || exam.get("student_id").getAsInt() != request.userId) {
      return Response.error(404, "not_found", "no such exam");
    }
    JsonArray questionIds = exam.getAsJsonArray("question_ids");
    if (questionIds.size() <= QUIZ_SIZE) {
      return Response.invalid("exam", "没有下一批错题");
    }
    JsonArray rest = new JsonArray();
    for (int i = QUIZ_SIZE; i < questionIds.size(); i++) {
      rest.add(questionIds.get(i));
    }
    JsonObject next = newExam(request.userId, exam.get("schoolbook_id").getAsInt(), exam.get("heading_title").getAsString(), rest);
    return exam(request.userId, next.get("id").getAsInt());
  }

  /** Thirty days of membership, once, for a student who never had one. */
  private Response memberTrial(Request request) {
    JsonObject student = server.find("users", request.userId);
    if (request.id(1) != request.userId || !"Student".equals(student.get("type").getAsString())) {
      return Response.error(403, "forbidden", "not your membership");
    }
    if (student.has("member_expired_on")) {
      return Response.invalid("member", "已试用过会员");
    }
    student.addProperty("member_expired_on", OffsetDateTime.now().plusDays(30).format(TIME));
    return Response.json(new OldApi(server).user(student));
  }
}
