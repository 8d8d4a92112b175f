/*
 * Checks that Session writes the logged-in user into the app's "com.ll100.leaf" SharedPreferences.
 * A second Session over the same preferences then rebuilds the user through restore(), together
 * with the theme that Settings keeps. Each test logs in with one Session and reads back through
 * another, so only what was persisted can pass the checks.
 */
package com.ll100.leaf.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.ll100.leaf.R;
import com.ll100.leaf.client.UserFactory;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.ll100.leaf", Context.MODE_PRIVATE);
    }

    @Test
    public void loggedInUserSurvivesRestart() {
        User teacher = UserFactory.fromJson("{\"id\": 7, \"type\": \"Teacher\", \"name\": \"王老师\","
                + " \"clazzes_endpoint\": \"/v1/teachers/7/clazzes\", \"client_token\": \"t7\"}");
        // Settings.prepare is called again for every Session, so each instance reads whatever the
        // preferences hold at that moment.
        Session session = new Session(preferences(), Settings.prepare(preferences()));
        session.login(teacher);

        // The theme is read from a freshly prepared Settings, which proves that login stored the
        // teacher theme in preferences.
        Settings settings = Settings.prepare(preferences());
        Session restored = new Session(preferences(), settings);
        restored.restore();

        assertTrue(restored.user.isTeacher());
        assertEquals("王老师", restored.user.getName());
        assertEquals("/v1/teachers/7/clazzes", restored.user.getClazzesEndpoint());
        assertEquals(Integer.valueOf(R.style.TeacherTheme), settings.getThemeId());
    }

    @Test
    public void studentKeepsMembershipDateAndClearsTheme() {
        Student student = (Student) UserFactory.fromJson("{\"id\": 3, \"type\": \"Student\","
                + " \"member_expired_on\": \"2030-09-01\", \"unfinished_homeworks_count\": 2}");
        Session session = new Session(preferences(), Settings.prepare(preferences()));
        session.login(student);

        Session restored = new Session(preferences(), Settings.prepare(preferences()));
        restored.restore();

        assertEquals(2, restored.student().getUnfinishedHomeworksCount());
        // The stored "2030-09-01" comes back with slashes, as "2030/09/01".
        assertEquals("2030/09/01", restored.student().getErrorbagExpiredAtToSolidus());
        // A student login leaves no theme id in preferences, so a fresh Settings reports null.
        assertNull(Settings.prepare(preferences()).getThemeId());

        // clearUser removes the stored user, so a later restore on a new Session leaves user null.
        restored.clearUser();
        Session empty = new Session(preferences(), Settings.prepare(preferences()));
        empty.restore();
        assertNull(empty.user);
    }
}
