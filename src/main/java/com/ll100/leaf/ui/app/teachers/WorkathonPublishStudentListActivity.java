/*
 * Shows a class's students in a selectable list and hands the chosen ones back to the caller.
 * initViews sets the layout, then initData reads both lists from the launching intent's extras and
 * gives them to the list adapter. The confirm menu item returns the selected list unless it is
 * empty.
 */
package com.ll100.leaf.ui.app.teachers;

import android.content.Intent;
import android.view.View;

import butterknife.Bind;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.ll100.leaf.R;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.ui.app.UserBaseActivity;
import com.ll100.leaf.ui.widget.teacher.PublishSelectStudentListAdapter;

import java.io.Serializable;
import java.util.List;

public class WorkathonPublishStudentListActivity extends UserBaseActivity {
	@Bind(R.id.studentship_list) ExpandableHeightListView studentListView;
	private List<Student> selectedStudents;

	@Override
	protected void initViews() {
		initContentViewWithBind(R.layout.activity_studentship_list);
	}

	@Override
	protected void initData() {
		setToolbarTitle("学生列表");
		
		setMenuTitleWithClickListener("确定", (view)-> onMenuClick(view));
		
		// Puts a cancel button in place of the toolbar's back arrow.
		cancelButton.setVisibility(View.VISIBLE);
		toolbar.setNavigationIcon(null);
		
		//传递过来的班级中的学生列表
		List<Student> students = (List<Student>) getIntent().getExtras().getSerializable("students");
		//传递过来的用户在发布作业中选中的学生列表
		selectedStudents  = (List<Student>) getIntent().getExtras().getSerializable("selectedStudents");
		
		studentListView.setAdapter(new PublishSelectStudentListAdapter(students, selectedStudents));
	}

	public void onMenuClick(View view) {
		// With nothing chosen, an error dialog is shown and the screen stays open.
		if (selectedStudents.size() == 0) {
			showErrorDialog("请选择学生");
		} else {
			exit();
		}
	}
	
	public void exit() {
		Intent intent = new Intent();
		intent.putExtra("selectedStudents", (Serializable) selectedStudents);
		// Uses result code 1 and the same "selectedStudents" key the list was read under, so the
		// caller reads it back the same way.
		setResult(1, intent);
		finish();
	}
}
