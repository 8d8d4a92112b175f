/*
 * Converts user JSON to and from the concrete Student or Teacher model. Parsing first reads the
 * type field from a generic JsonObject and then does the real parse; writing picks the subclass
 * with isTeacher.
 */
package com.ll100.leaf.client;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.model.Teacher;
import com.ll100.leaf.model.User;
import com.ll100.leaf.util.GsonUtils;

public abstract class UserFactory {
    public static User fromJson(String data) {
        User user = null;

        // Null or empty input gives null rather than a user.
        if (Strings.isNullOrEmpty(data)) {
            return user;
        }

        JsonObject userData = new Gson().fromJson(data, JsonObject.class);
        // The type field must be present. Only the exact string Student picks Student; any other
        // value gives a Teacher.
        if (Objects.equal(userData.get("type").getAsString(), "Student")) {
            user = GsonUtils.fromJson(data, Student.class);
        } else {
            user = GsonUtils.fromJson(data, Teacher.class);
        }

        return user;
    }

    public static String toJson(User user) {
        String json;
        // A user that is not a teacher is cast to Student, so it must be one.
        if (user.isTeacher()) {
            Teacher teacher = (Teacher) user;
            json = GsonUtils.toJson(teacher);
        } else {
            Student student = (Student) user;
            json = GsonUtils.toJson(student);
        }
        return json;
    }
}
