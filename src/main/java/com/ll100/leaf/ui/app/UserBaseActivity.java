/*
 * Base for screens that need a signed-in user: it applies the saved theme during system view setup
 * and exposes the session user. requireStudent and requireTeacher throw when no user is present;
 * the casts throw ClassCastException when the user is the other type.
 */
package com.ll100.leaf.ui.app;

import com.ll100.leaf.model.Student;
import com.ll100.leaf.model.Teacher;
import com.ll100.leaf.model.User;

public abstract class UserBaseActivity extends BaseActivity {

  @Override
  protected void initSystemViews() {
    super.initSystemViews();

    Integer id = settings().getThemeId();
    // A theme is set only when settings holds a saved id; otherwise the theme already in effect
    // stays.
    if (id != null) {
      setTheme(id);
    }
  }

  public Student requireStudent() {
    Student student = currentStudent();
    if (student == null) {
      throw new RuntimeException("程序初始化失败...");
    }

    return student;
  }

  public Teacher requireTeacher() {
    Teacher teacher = currentTeacher();
    if (teacher == null) {
      throw new RuntimeException("程序初始化失败...");
    }

    return teacher;
  }

  public User currentUser() {
    User user = session().user;
    return user;
  }

  private Student currentStudent() {
    Student student = (Student) session().user;
    return student;
  }

  private Teacher currentTeacher() {
    Teacher teacher = (Teacher) session().user;
    return teacher;
  }
}
