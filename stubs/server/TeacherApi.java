// Part of the API server stand-in (see LeafServer): the teacher's endpoints of the old client
// (classes, teacherships, studentships, workathons and publishing them, unit modules, textbooks,
// coursewares and published homeworks), with the seed data of teacher.json merged in by id.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Map;

import server.LeafServer.Request;
import server.LeafServer.Response;

class TeacherApi {
  private static final int REMARK_LIMIT = 200;
  private final LeafServer server;

  TeacherApi(LeafServer server) {
    this.server = server;
  }

  void routes() {
    server.mergeSeed("/server/teacher.json");
    server.route("GET", "/v1/teachers/(\\d+)/clazzes", true, request -> {
      if (request.id(1) != request.userId) {
        return forbidden();
      }
      JsonArray clazzes = new JsonArray();
      for (JsonElement teachership : server.all("teacherships")) {
        if (teachership.getAsJsonObject().get("teacher_id").getAsInt() == request.userId) {
          clazzes.add(clazz(server.find("clazzes", teachership.getAsJsonObject().get("clazz_id").getAsInt())));
        }
      }
      return Response.json(clazzes);
    });
    server.route("GET", "/v1/clazzes/(\\d+)/teacherships", true, request -> {
      JsonArray teacherships = new JsonArray();
      for (JsonElement element : server.all("teacherships")) {
        JsonObject teachership = element.getAsJsonObject();
        if (teachership.get("clazz_id").getAsInt() == request.id(1)) {
          teacherships.add(ship(teachership.get("id").getAsInt(), "teacher", server.find("users", teachership.get("teacher_id").getAsInt())));
        }
      }
      return Response.json(teacherships);
    });
    server.route("GET", "/v1/clazzes/(\\d+)/studentships", true, request -> {
      JsonArray studentships = new JsonArray();
      for (JsonElement student : studentsOf(request.id(1))) {
        studentships.add(ship(student.getAsJsonObject().get("id").getAsInt(), "student", student.getAsJsonObject()));
      }
      return Response.json(studentships);
    });
    server.route("GET", "/v1/teachers/(\\d+)/workathons", true, this::workathons);
    server.route("POST", "/v1/teachers/(\\d+)/workathons", true, this::publish);
    server.route("GET", "/v1/schoolbooks/(\\d+)/unit_modules", true, request -> Response.json(where("unit_modules", "schoolbook_id", request.id(1))));
    server.route("GET", "/v1/teachers/(\\d+)/clazzes/(\\d+)/schoolbooks/(\\d+)/textbooks", true, request -> {
      if (!teaches(request)) {
        return forbidden();
      }
      boolean withCoursewares = "courseware".equals(request.query.get("lookup_by_eq"));
      JsonArray textbooks = new JsonArray();
      for (JsonElement textbook : where("textbooks", "schoolbook_id", request.id(3))) {
        if (!withCoursewares || !where("coursewares", "textbook_id", textbook.getAsJsonObject().get("id").getAsInt()).isEmpty()) {
          textbooks.add(textbook);
        }
      }
      return Response.json(textbooks);
    });
    server.route("GET", "/v1/teachers/(\\d+)/clazzes/(\\d+)/coursewares", true, request -> {
      if (!teaches(request)) {
        return forbidden();
      }
      JsonArray coursewares = new JsonArray();
      for (JsonElement courseware : server.all("coursewares")) {
        if (matches(courseware.getAsJsonObject(), request.query)) {
          coursewares.add(courseware(courseware.getAsJsonObject()));
        }
      }
      return Response.json(coursewares);
    });
    server.route("GET", "/v1/teachers/(\\d+)/clazzes/(\\d+)/homeworks", true, request -> {
      if (!teaches(request)) {
        return forbidden();
      }
      JsonArray homeworks = new JsonArray();
      for (JsonElement workathon : where("workathons", "clazz_id", request.id(2))) {
        for (JsonElement homeworkId : workathon.getAsJsonObject().getAsJsonArray("homework_ids")) {
          JsonObject homework = server.find("homeworks", homeworkId.getAsInt());
          if (matches(server.find("coursewares", homework.get("courseware_id").getAsInt()), request.query)) {
            homeworks.add(homework(homework));
          }
        }
      }
      return Response.json(homeworks);
    });
  }

  /** Adds teacher.json to the seed: an element with a known id gains its fields, others are appended. */
  private static Response forbidden() {
    return Response.error(403, "forbidden", "not your class");
  }

  private int nextId(String collection) {
    int id = 0;
    for (JsonElement element : server.all(collection)) {
      id = Math.max(id, element.getAsJsonObject().get("id").getAsInt());
    }
    return id + 1;
  }

  private JsonArray where(String collection, String field, int value) {
    JsonArray found = new JsonArray();
    for (JsonElement element : server.all(collection)) {
      if (element.getAsJsonObject().has(field) && element.getAsJsonObject().get(field).getAsInt() == value) {
        found.add(element);
      }
    }
    return found;
  }

  private boolean teaches(int teacherId, int clazzId) {
    for (JsonElement teachership : where("teacherships", "teacher_id", teacherId)) {
      if (teachership.getAsJsonObject().get("clazz_id").getAsInt() == clazzId) {
        return true;
      }
    }
    return false;
  }

  private boolean teaches(Request request) {
    return request.id(1) == request.userId && teaches(request.userId, request.id(2));
  }

  private JsonArray studentsOf(int clazzId) {
    JsonArray students = new JsonArray();
    for (JsonElement user : where("users", "clazz_id", clazzId)) {
      if ("Student".equals(user.getAsJsonObject().get("type").getAsString())) {
        students.add(user);
      }
    }
    return students;
  }

  private JsonObject clazz(JsonObject seed) {
    JsonObject clazz = seed.deepCopy();
    clazz.add("schoolbook", server.find("schoolbooks", clazz.remove("schoolbook_id").getAsInt()));
    return clazz;
  }

  /** A teachership or studentship: its id and the user's public fields. */
  private static JsonObject ship(int id, String role, JsonObject seed) {
    JsonObject user = new JsonObject();
    for (String field : new String[] {"id", "client_token", "type", "name", "phone", "avatar_url"}) {
      if (seed.has(field)) {
        user.add(field, seed.get(field));
      }
    }
    JsonObject ship = new JsonObject();
    ship.addProperty("id", id);
    ship.add(role, user);
    return ship;
  }

  /** Filters by unit_module_id_eq (through the courseware's unit) and textbook_id_eq when given. */
  private boolean matches(JsonObject courseware, Map<String, String> query) {
    String textbookId = query.get("textbook_id_eq");
    if (textbookId != null && !textbookId.equals(courseware.get("textbook_id").getAsString())) {
      return false;
    }
    String unitModuleId = query.get("unit_module_id_eq");
    if (unitModuleId == null) {
      return true;
    }
    for (JsonElement unit : server.find("unit_modules", Integer.parseInt(unitModuleId)).getAsJsonArray("units")) {
      if (unit.getAsJsonObject().get("id").equals(courseware.get("unit_id"))) {
        return true;
      }
    }
    return false;
  }

  private JsonObject courseware(JsonObject seed) {
    JsonObject courseware = seed.deepCopy();
    courseware.remove("content_id");
    courseware.addProperty("textbook_name", server.find("textbooks", courseware.remove("textbook_id").getAsInt()).get("name").getAsString());
    return courseware;
  }

  private JsonObject homework(JsonObject seed) {
    JsonObject homework = seed.deepCopy();
    homework.add("courseware", courseware(server.find("coursewares", homework.remove("courseware_id").getAsInt())));
    return homework;
  }

  private JsonObject workathon(JsonObject seed) {
    JsonObject workathon = seed.deepCopy();
    workathon.addProperty("row_id", workathon.get("id").getAsString());
    workathon.add("clazz", clazz(server.find("clazzes", workathon.remove("clazz_id").getAsInt())));
    workathon.remove("student_ids");
    JsonArray homeworks = new JsonArray();
    for (JsonElement homeworkId : workathon.remove("homework_ids").getAsJsonArray()) {
      homeworks.add(homework(server.find("homeworks", homeworkId.getAsInt())));
    }
    workathon.add("homeworks", homeworks);
    return workathon;
  }

  /** A workathon is unfinished while one of its students (all the class's if none are named) has a homework not finished. */
  private boolean isUnfinished(JsonObject workathon) {
    JsonArray studentIds = workathon.getAsJsonArray("student_ids");
    if (studentIds == null) {
      studentIds = new JsonArray();
      for (JsonElement student : studentsOf(workathon.get("clazz_id").getAsInt())) {
        studentIds.add(student.getAsJsonObject().get("id"));
      }
    }
    for (JsonElement studentId : studentIds) {
      for (JsonElement homeworkId : workathon.getAsJsonArray("homework_ids")) {
        boolean finished = false;
        for (JsonElement paper : where("homework_papers", "homework_id", homeworkId.getAsInt())) {
          JsonObject record = paper.getAsJsonObject();
          finished |= record.get("student_id").equals(studentId) && record.has("finished_at") && !record.get("finished_at").isJsonNull();
        }
        if (!finished) {
          return true;
        }
      }
    }
    return false;
  }

  /** The workathons of the teacher's classes, newest first; filter=unfinished, limit and before_row_id page them. */
  private Response workathons(Request request) {
    if (request.id(1) != request.userId) {
      return forbidden();
    }
    int limit = Integer.parseInt(request.query.getOrDefault("limit", "10"));
    String beforeRowId = request.query.get("before_row_id");
    boolean unfinishedOnly = "unfinished".equals(request.query.get("filter"));
    JsonArray workathons = new JsonArray();
    JsonArray seeds = server.all("workathons");
    for (int i = seeds.size() - 1; i >= 0 && workathons.size() < limit; i--) {
      JsonObject workathon = seeds.get(i).getAsJsonObject();
      if (!teaches(request.userId, workathon.get("clazz_id").getAsInt())
          || (beforeRowId != null && workathon.get("id").getAsInt() >= Integer.parseInt(beforeRowId))
          || (unfinishedOnly && !isUnfinished(workathon))) {
        continue;
      }
      workathons.add(workathon(workathon));
    }
    return Response.json(workathons);
  }

  /** Creates a workathon for ?clazz= with a homework per courseware and the named students; answers the workathoner. */
  private Response publish(Request request) {
    int clazzId = Integer.parseInt(request.query.getOrDefault("clazz", "0"));
    if (request.id(1) != request.userId || !teaches(request.userId, clazzId)) {
      return forbidden();
    }
    String remark = request.form.getOrDefault("remark", "");
    if (remark.length() > REMARK_LIMIT) {
      return Response.invalid("remark", "备注不能超过" + REMARK_LIMIT + "个字");
    }
    String publishedOn;
    try {
      publishedOn = OffsetDateTime.parse(request.form.getOrDefault("published_on", "")).toLocalDate().toString();
    } catch (DateTimeParseException e) {
      return Response.invalid("published_on", "发布日期无效");
    }
    JsonArray homeworkIds = new JsonArray();
    JsonArray homeworks = new JsonArray();
    for (int i = 0; request.form.containsKey("homeworks_attributes[" + i + "][courseware_id]"); i++) {
      JsonObject courseware = server.find("coursewares", Integer.parseInt(request.form.get("homeworks_attributes[" + i + "][courseware_id]")));
      if (courseware == null) {
        return Response.invalid("homeworks", "课件不存在");
      }
      JsonObject homework = new JsonObject();
      homework.addProperty("id", nextId("homeworks") + homeworks.size());
      homework.add("courseware_id", courseware.get("id"));
      homework.add("textbook_name", server.find("textbooks", courseware.get("textbook_id").getAsInt()).get("name"));
      homeworks.add(homework);
      homeworkIds.add(homework.get("id"));
    }
    if (homeworks.isEmpty()) {
      return Response.invalid("homeworks", "作业不能为空");
    }
    JsonArray studentIds = new JsonArray();
    JsonArray students = studentsOf(clazzId);
    for (int i = 0; request.form.containsKey("workathoners_attributes[" + i + "][student_id]"); i++) {
      JsonObject student = server.find("users", Integer.parseInt(request.form.get("workathoners_attributes[" + i + "][student_id]")));
      if (student == null || !students.contains(student)) {
        return Response.invalid("workathoners", "学生不在该班级");
      }
      studentIds.add(student.get("id"));
    }
    if (studentIds.isEmpty()) {
      return Response.invalid("workathoners", "学生不能为空");
    }
    server.all("homeworks").addAll(homeworks);
    JsonObject workathon = new JsonObject();
    workathon.addProperty("id", nextId("workathons"));
    workathon.addProperty("clazz_id", clazzId);
    workathon.add("teacher_name", server.find("users", request.userId).get("name"));
    workathon.addProperty("published_on", publishedOn);
    workathon.addProperty("remark", remark);
    workathon.add("homework_ids", homeworkIds);
    workathon.add("student_ids", studentIds);
    server.all("workathons").add(workathon);
    JsonObject workathoner = new JsonObject();
    workathoner.add("workathon", workathon(workathon));
    workathoner.add("homework_papers", new JsonArray());
    return Response.json(workathoner);
  }
}
