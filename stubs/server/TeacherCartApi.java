// Part of the API server stand-in (see LeafServer): what the teacher's cart filters list. The
// signed-in teacher's schoolbooks, the knowledge points of their subjects as a tree, the coursewares
// of their schoolbooks, the question categories and a schoolbook's unit modules, with the seed data
// of teacher_cart.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import server.LeafServer.Response;

class TeacherCartApi {
  private final LeafServer server;

  TeacherCartApi(LeafServer server) {
    this.server = server;
  }

  void routes() {
    server.mergeSeed("/server/teacher_cart.json");
    server.route("GET", "/v4/teachers/schoolbooks", true, request -> Response.json(schoolbooks(request.userId)));
    server.route("GET", "/v4/teachers/schoolbooks/(\\d+)/unit_modules", true, request -> {
      if (server.find("schoolbooks", request.id(1)) == null) {
        return Response.error(404, "not_found", "no such schoolbook");
      }
      return Response.json(StudentApi.unitModules(server, request.id(1)));
    });
    server.route("GET", "/v4/teachers/knowledges", true, request -> Response.json(knowledges(0, schoolbooks(request.userId))));
    server.route("GET", "/v4/teachers/coursewares", true, request -> {
      JsonArray schoolbooks = schoolbooks(request.userId);
      JsonArray coursewares = new JsonArray();
      for (JsonElement courseware : server.all("coursewares")) {
        JsonElement textbookId = courseware.getAsJsonObject().get("textbook_id");
        JsonObject textbook = textbookId == null ? null : server.find("textbooks", textbookId.getAsInt());
        if (textbook != null && schoolbooks.contains(server.find("schoolbooks", textbook.get("schoolbook_id").getAsInt()))) {
          coursewares.add(courseware);
        }
      }
      return Response.json(coursewares);
    });
    server.route("GET", "/v4/teachers/question_categories", true, request -> Response.json(server.all("question_categories")));
  }

  /** The schoolbooks that name the teacher among their teachers. */
  private JsonArray schoolbooks(int teacherId) {
    JsonArray schoolbooks = new JsonArray();
    for (JsonElement schoolbook : server.all("schoolbooks")) {
      JsonArray teacherIds = schoolbook.getAsJsonObject().getAsJsonArray("teacher_ids");
      if (teacherIds != null && teacherIds.contains(new JsonPrimitive(teacherId))) {
        schoolbooks.add(schoolbook);
      }
    }
    return schoolbooks;
  }

  /** The knowledge points right under a parent (0: the top) of the schoolbooks' subjects, each with those under it. */
  private JsonArray knowledges(int parentId, JsonArray schoolbooks) {
    JsonArray knowledges = new JsonArray();
    for (JsonElement element : server.all("knowledges")) {
      JsonObject knowledge = element.getAsJsonObject();
      boolean taught = false;
      for (JsonElement schoolbook : schoolbooks) {
        taught |= schoolbook.getAsJsonObject().get("subject_id").equals(knowledge.get("subject_id"));
      }
      if (taught && knowledge.get("parent_id").getAsInt() == parentId) {
        JsonObject served = knowledge.deepCopy();
        served.add("knowledges", knowledges(knowledge.get("id").getAsInt(), schoolbooks));
        knowledges.add(served);
      }
    }
    return knowledges;
  }
}
