/*
 * Shows one class. Its school and full name come from the Clazz passed in the launching intent,
 * and its teachers are fetched from the class's teacherships endpoint. Tapping the students row
 * opens ClazzStudentshipListActivity with the studentships endpoint. initData shows a progress
 * dialog before starting the background request, and handleTeachershipsResult closes it and lists
 * the teacher of each teachership.
 */
package com.ll100.leaf.ui.app.teachers;

import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.ll100.leaf.R;
import com.ll100.leaf.client.TeachershipsRequest;
import com.ll100.leaf.model.Clazz;
import com.ll100.leaf.model.Teachership;
import com.ll100.leaf.model.User;
import com.ll100.leaf.ui.app.UserBaseActivity;
import com.ll100.leaf.ui.widget.GenericUserListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClazzDetailActivity extends UserBaseActivity {
  @Bind(R.id.teacher_clazz_detail_school) TextView schoolTextView;
  @Bind(R.id.teacher_clazz_detail_clazz) TextView clazzTextView;
  @Bind(R.id.teacher_clazz_detail_clazz_teacher_list) ExpandableHeightListView teacherListView;
  @Bind(R.id.teacher_clazz_detail_clazz_item_students) RelativeLayout studentshipsRelativeLayout;

  @Override
  protected void initViews() {
    initContentViewWithBind(R.layout.activity_teacher_clazz_detail);
  }

  @Override
  protected void initData() {
    showProgressDialog("正在加载数据...");

    // ClazzContainerFragment puts this extra. If it is absent, getSerializableExtra returns null
    // and the next line throws.
    final Clazz clazz = (Clazz) getIntent().getSerializableExtra("clazz");
    setToolbarTitle(clazz.getFullname());
    // A class with no school shows a fallback label rather than a name.
    schoolTextView.setText(clazz.getSchool() == null ? "未加入学校" : clazz.getSchool().getName());
    clazzTextView.setText(clazz.getFullname());

    runOnBackgroundWithErrorHandle(
        () -> buildAuthorizedRequest(TeachershipsRequest.class, request ->
            request.prepare(clazz.getTeachershipsEndpoint())).invoke()
      , result -> handleTeachershipsResult(result)
    );

    studentshipsRelativeLayout.setOnClickListener(view -> {
      Intent intent = new Intent(this, ClazzStudentshipListActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
      intent.putExtra("studentships_endpoint", clazz.getStudentshipsEndpoint());
      startActivity(intent);
    });
  }

  /**
   * Success callback of the request started in initData, so the dialog opened there is closed only
   * when teacherships arrive.
   */
  final void handleTeachershipsResult(List<Teachership> teacherships) {
    hideCurrentDialog();

    // Collections2.transform returns a lazy view that calls getTeacher on each read, and copying
    // it into an ArrayList evaluates it once for the adapter.
    Collection<User> teachers = Collections2.transform(teacherships, input -> input.getTeacher());
    ArrayList<User> users = Lists.newArrayList();
    users.addAll(teachers);

    GenericUserListAdapter genericUserListAdapter = new GenericUserListAdapter(users);
    teacherListView.setAdapter(genericUserListAdapter);
  }
}
