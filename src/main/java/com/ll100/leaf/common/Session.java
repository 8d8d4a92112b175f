/*
 * Keeps the signed-in user and class and schoolbook state in memory. It saves the user as JSON in
 * SharedPreferences under one key so restore can rebuild it later. login also chooses the UI theme
 * from the user's role. refresh instead posts the updated user on the default EventBus. clearUser
 * drops both the in-memory and the saved copy.
 */
package com.ll100.leaf.common;

import android.content.SharedPreferences;

import com.google.common.collect.Lists;
import com.ll100.leaf.client.UserFactory;
import com.ll100.leaf.model.Clazz;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.model.Teacher;
import com.ll100.leaf.model.User;

import de.greenrobot.event.EventBus;

import java.util.List;

public class Session {

    private static final String USER_RESTORE_KEY = "user";

    public User user;
    public List<Clazz> clazzs = Lists.newArrayList();
    public Integer schoolbookGrade = 0;
    public Integer schoolbookSemester = 0;


    private SharedPreferences sharedPreferences;

    private Settings settings;

    public Session(SharedPreferences sharedPreferences, Settings settings) {
        this.sharedPreferences = sharedPreferences;
        this.settings = settings;
    }

    public void refresh(User currentUser) {
        user = currentUser;

        sharedPreferences.edit().putString(USER_RESTORE_KEY, UserFactory.toJson(currentUser)).apply();

        // Only refresh posts an event, so subscribers are not told about login.
        EventBus.getDefault().post(currentUser);
    }

    public void login(User currentUser) {
        user = currentUser;

        // Teachers get the "teacher" theme. Any other user resets the theme to null.
        if (currentUser.isTeacher()) {
            settings.setTheme("teacher");
        }
        else {
            settings.setTheme(null);
        }

        sharedPreferences.edit().putString(USER_RESTORE_KEY, UserFactory.toJson(currentUser)).apply();
    }

    public void clearUser() {
        user = null;

        sharedPreferences.edit().remove(USER_RESTORE_KEY).apply();
    }


    public void restore() {
        String userStr = sharedPreferences.getString(USER_RESTORE_KEY, null);
        user = UserFactory.fromJson(userStr);
    }

    /**
     * Throws ClassCastException when the current user is not a Student. A null user gives null.
     */
    public Student student() {
        return (Student)user;
    }

    public Teacher teacher() {
        return (Teacher)user;
    }
}
