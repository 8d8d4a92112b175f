// Part of the API server stand-in (see LeafServer): the strengthening quiz of the error book (a
// student's quiz of a subject, with its entries, questions and suites), which Flutter pages hand to
// the bridgeChannel's processQuizInfo; from bridge.json.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.LeafServer.Response;

class BridgeApi {
  private final LeafServer server;

  BridgeApi(LeafServer server) {
    this.server = server;
  }

  void routes() {
    server.mergeSeed("/server/bridge.json");
    server.route("POST", "/v4/students/errorbag/subjects/(\\d+)/strengthen_quiz_infos", true, request -> {
      int subjectId = Integer.parseInt(request.path.group(1));
      for (JsonElement element : server.data.getAsJsonArray("quiz_infos")) {
        JsonObject quiz = element.getAsJsonObject();
        if (quiz.get("student_id").getAsInt() == request.userId && quiz.get("subject_id").getAsInt() == subjectId) {
          return Response.json(quiz);
        }
      }
      return Response.error(404, "not_found", "没有可以练习的错题");
    });
  }
}
