/*
 * Shows the students of a class. It reads an endpoint from the launching intent and fetches
 * studentships off the main thread with an authorized request. On success it maps each studentship
 * to its student user and gives that list to an adapter on the expandable list view.
 */
package com.ll100.leaf.ui.app.teachers;

import butterknife.Bind;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.ll100.leaf.R;
import com.ll100.leaf.client.BaseRequest;
import com.ll100.leaf.client.RequestSetupCallback;
import com.ll100.leaf.client.StudentshipsRequest;
import com.ll100.leaf.model.Studentship;
import com.ll100.leaf.model.User;
import com.ll100.leaf.ui.app.UserBaseActivity;
import com.ll100.leaf.ui.widget.GenericUserListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import rx.functions.Action1;

public class ClazzStudentshipListActivity extends UserBaseActivity {

  @Bind(R.id.studentship_list) ExpandableHeightListView studentListView;

  @Override
  protected void initViews() {
    initContentViewWithBind(R.layout.activity_studentship_list);
  }

  @Override
  protected void initData() {
    setToolbarTitle("学生列表");

    // The endpoint comes only from the "studentships_endpoint" extra, and the request is prepared
    // with that value as it is.
    final String studentshipsEndpoint = getIntent().getStringExtra("studentships_endpoint");


    runOnBackgroundWithErrorHandle(new Callable<List<Studentship>>() {
      @Override
      public List<Studentship> call() throws Exception {
        // The setup callback receives the request built from StudentshipsRequest.class, so casting
        // it back to that class matches.
        StudentshipsRequest request = buildAuthorizedRequest(StudentshipsRequest.class, new RequestSetupCallback() {
          @Override
          public void setup(BaseRequest request) {
            ((StudentshipsRequest)request).prepare(studentshipsEndpoint);
          }
        });
        return request.invoke();
      }
    }, new Action1<List<Studentship>>() {
      @Override
      public void call(final List<Studentship> studentships) {
        handleStudentshipsResult(studentships);
      }
    });
  }

  final void handleStudentshipsResult(List<Studentship> studentships) {
    // Collections2.transform returns a lazy view, so the users are copied once into an ArrayList.
    // For example, three studentships give three users in the same order, and the adapter shows
    // them in that order.
    Collection<User> students = Collections2.transform(studentships, new Function() {
      @Override
      public Object apply(Object o) {
        return ((Studentship) o).getStudent();
      }
    });

    ArrayList<User> users = Lists.newArrayList();
    users.addAll(students);
    GenericUserListAdapter genericUserListAdapter = new GenericUserListAdapter(users);

    studentListView.setAdapter(genericUserListAdapter);
  }
}
