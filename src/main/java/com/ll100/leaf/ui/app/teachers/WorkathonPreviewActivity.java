/*
 * Screen where a teacher reviews and publishes a workathon for one class that is passed in through
 * the intent. On start it loads the class's students in the background and preselects all of them.
 * It also lets the teacher pick a start date and open pickers for coursewares and students. The
 * pickers return through onActivityResult, which replaces the selected lists in place. The publish
 * menu checks that both selections are non-empty and sends a create request with the remark, the
 * ISO-formatted date, the class and the selections. It then posts a TeacherPublishMessage on the
 * event bus and closes.
 */
package com.ll100.leaf.ui.app.teachers;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.ll100.leaf.R;
import com.ll100.leaf.client.CreateWorkathonRequest;
import com.ll100.leaf.client.StudentshipsRequest;
import com.ll100.leaf.model.Clazz;
import com.ll100.leaf.model.Courseware;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.model.Studentship;
import com.ll100.leaf.model.Teacher;
import com.ll100.leaf.model.TeacherPublishMessage;
import com.ll100.leaf.model.Workathoner;
import com.ll100.leaf.ui.app.UserBaseActivity;
import com.ll100.leaf.ui.widget.teacher.PublishCoursewareListAdapter;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class WorkathonPreviewActivity extends UserBaseActivity {
	private Teacher teacher;
	public static final int RESULT_CODE_COURSEWARE = 0;
	public static final int RESULT_CODE_STUDENT = 1;
	/**
	 * This list is also handed to the adapter, so it must be changed in place and never
	 * reassigned.
	 */
	private List<Courseware> selectedCoursewares = Lists.newArrayList();
	private List<Student> selectedStudents = Lists.newArrayList();
	/**
	 * Holds every student of the class, while selectedStudents is the chosen subset; both start
	 * equal once loading finishes.
	 */
	private List<Student> students = Lists.newArrayList();
	private Clazz clazz;
	@Bind(R.id.teacher_workathon_preview_student_item) RelativeLayout studentItem;
	@Bind(R.id.teacher_workathon_preview_time_item) RelativeLayout timeItem;
	@Bind(R.id.teacher_workathon_preview_student_item_clazz) TextView clazzTextView;
	@Bind(R.id.teacher_workathon_preview_student_item_number) TextView studentNumberTextView;
	@Bind(R.id.teacher_workathon_preview_time_item_time) TextView timeTextView;
	@Bind(R.id.teacher_workathon_preview_remark) EditText remarkEditText;
	@Bind(R.id.teacher_workathon_preview_list) ExpandableHeightListView coursewareListView;
	private PublishCoursewareListAdapter publishCoursewareListAdapter;
	/**
	 * Starts as the current moment; a date picked later replaces it with midnight of that day.
	 */
	private DateTime publishedTime = DateTime.now();

	@Override
	protected void initViews() {
		initContentViewWithBind(R.layout.activity_teacher_workathon_preview);
	}

	@Override
	protected void initData() {
		teacher = requireTeacher();
		setToolbarTitle("预览作业");
		setMenuTitleWithClickListener("发布", (v) -> this.onMenuClick(v));
		clazz = (Clazz) this.getIntent().getSerializableExtra("clazz");
		clazzTextView.setText(clazz.getFullname());
		initStudentList(clazz.getStudentshipsEndpoint());
		setPublishedTime();
		// DatePickerDialog months count from 0 and Joda months from 1. For March, getMonthOfYear
		// gives 3 and the dialog receives 2, and a picked month of 2 becomes 3 again.
		DatePickerDialog dialog = new DatePickerDialog(this, (view, selectedYear, monthOfYear, dayOfMonth) -> {
			publishedTime = new DateTime(selectedYear, monthOfYear + 1, dayOfMonth, 0, 0);
			setPublishedTime();
		}, publishedTime.getYear(), publishedTime.getMonthOfYear() - 1, publishedTime.getDayOfMonth());
		// The minimum comes from publishedTime when the dialog is built, so dates earlier than
		// today cannot be chosen.
		dialog.getDatePicker().setMinDate(publishedTime.getMillis());
		timeItem.setOnClickListener((v) -> dialog.show());
		this.publishCoursewareListAdapter = new PublishCoursewareListAdapter(selectedCoursewares);
        coursewareListView.setExpanded(true);
        coursewareListView.setAdapter(publishCoursewareListAdapter);
		LinearLayout footLinearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.teacher_workathon_preview_courseware_list_footview, null);
		footLinearLayout.setOnClickListener((v) -> {
			this.intentResultDefaultInBottomWithBundle(WorkathonPublishSelectActivity.class, getClazzBundle(), RESULT_CODE_COURSEWARE);
		});
		coursewareListView.addFooterView(footLinearLayout);
		// Open the courseware picker automatically shortly after the screen appears
		new Handler().postDelayed(()-> {
			footLinearLayout.callOnClick();
		}, 500);
	}

	private void setPublishedTime() {
		timeTextView.setText(DateFormat.getDateFormat(this).format(publishedTime.toDate()));
	}

	private void initStudentList(String studentshipsEndpoint) {
		runOnBackgroundWithErrorHandle(() -> {
			return buildAuthorizedRequest(StudentshipsRequest.class, req -> req.prepare(studentshipsEndpoint)).invoke();
		}, this::handleStudentshipsResult);
	}

	/**
	 * Both lists get copies of the same students, so every student starts selected. The student
	 * picker only becomes clickable once this has run.
	 */
	final void handleStudentshipsResult(List<Studentship> studentships) {
		Collection<Student> students = Collections2.transform(studentships, (input) -> input.getStudent());
		this.selectedStudents.addAll(students);
		this.students.addAll(students);
		studentNumberTextView.setText(String.valueOf(selectedStudents.size()));
		studentItem.setOnClickListener((v) -> {
			this.intentResultDefaultInBottomWithBundle(WorkathonPublishStudentListActivity.class, getStudentBundle(), RESULT_CODE_STUDENT);
		});
	}

	private Bundle getClazzBundle() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("clazz", clazz);
		// The cast relies on the list being the ArrayList made by Lists.newArrayList, which is
		// Serializable.
		bundle.putSerializable("selectedCoursewares", (Serializable) selectedCoursewares);
		return bundle;
	}

	private Bundle getStudentBundle() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("students", (Serializable) students);
		bundle.putSerializable("selectedStudents", (Serializable) selectedStudents);
		return bundle;
	}

	public void onMenuClick(View view) {
		// Students are checked before coursewares, so with neither selected only the student error
		// shows.
		if (selectedStudents.size() == 0) {
			showErrorDialog("尚未选择学生");
		} else if (selectedCoursewares.size() == 0) {
			showErrorDialog("尚未选择作业");
		} else {
			// The date is sent as an ISO 8601 date-time with milliseconds and zone offset, and the
			// remark text is read when the request is built.
			runOnBackgroundWithErrorHandle(() ->
				buildAuthorizedRequest(CreateWorkathonRequest.class, (req) ->
						req.prepare(teacher.getTeacherWorkathonsUrl(), remarkEditText.getText().toString(),
									ISODateTimeFormat.dateTime().print(publishedTime.getMillis()), clazz, selectedCoursewares, selectedStudents)).invoke(),
					( o ) -> {
						this.handlePublishRequestResult((Workathoner) o);
					}
			);
		}
	}

	public void handlePublishRequestResult(Workathoner workathoner) {
		// Announces the publish on the default bus, then closes this screen.
		EventBus.getDefault().post(new TeacherPublishMessage());
		finish();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent changes nothing. Otherwise the result code, not the request code, decides
		// which list is replaced.
		if (data != null) {
			if (resultCode == RESULT_CODE_COURSEWARE) {
				this.selectedCoursewares.clear();
				List<Courseware> selectedCoursewares = (List<Courseware>) data.getSerializableExtra("selectedCoursewares");
				// ImmutableSet drops duplicates while keeping first-seen order, so a returned [A,
				// B, A] becomes [A, B].
				this.selectedCoursewares.addAll(ImmutableSet.copyOf(selectedCoursewares).asList());
				this.publishCoursewareListAdapter.notifyDataSetChanged();
			}
			if (resultCode == RESULT_CODE_STUDENT) {
				this.selectedStudents.clear();
				// Student results are copied as returned, with no duplicate removal, and the count
				// label is refreshed from the new size.
				this.selectedStudents.addAll(((List<Student>) data.getSerializableExtra("selectedStudents")));
				this.studentNumberTextView.setText(String.valueOf(selectedStudents.size()));
			}
		}

	}
}
