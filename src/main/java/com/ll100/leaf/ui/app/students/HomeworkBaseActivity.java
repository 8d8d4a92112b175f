/*
 * Base for homework screens. initData loads the current student, then the homework, its paper and
 * workathon from the intent, and records whether the paper was already finished on entry.
 * Subclasses compare against that flag to decide whether the unfinished count should drop, and
 * finish broadcasts the paper.
 */
package com.ll100.leaf.ui.app.students;

import android.content.Intent;

import com.ll100.leaf.model.CurrentStudentRefreshMessage;
import com.ll100.leaf.model.Homework;
import com.ll100.leaf.model.HomeworkPaper;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.model.Workathon;
import com.ll100.leaf.ui.app.UserBaseActivity;

import de.greenrobot.event.EventBus;

/**
 * 作业相关界面的基类，从 Intent 中读取作业数据
 */
public class HomeworkBaseActivity extends UserBaseActivity {
	protected Student currentStudent;
	protected Homework homework;
	protected HomeworkPaper homeworkPaper;
	protected Workathon workathon;
	protected boolean homeworkFinishedAlready;

	@Override
	public void finish() {
		// Every close with a loaded paper posts it so listeners can pick up a changed finish state.
		if (homeworkPaper != null) {
			EventBus.getDefault().post(homeworkPaper);
		}
		super.finish();
	}

	public void decreaseBadgeCountAndSendStudentUpdateMessage() {
		// Requires homeworkPaper to be non-null. The count drops only when the paper was
		// unfinished on entry and is finished now; for example, 3 unfinished becomes 2 and a
		// refresh message is posted. A paper that was already finished on entry never lowers the
		// count again.
		if (!homeworkFinishedAlready && homeworkPaper.isFinished()) {
			int unfinishedHomeworksCount = currentStudent.getUnfinishedHomeworksCount();
			unfinishedHomeworksCount--;
			currentStudent.setUnfinishedHomeworksCount(unfinishedHomeworksCount);
			EventBus.getDefault().post(new CurrentStudentRefreshMessage());
		}
	}

	@Override
	protected void initData() {
		super.initData();
		showProgressDialog("正在载入内容...");

		currentStudent = session().student();

		Intent intent = getIntent();
		homework = (Homework) intent.getSerializableExtra("homework");
		homeworkPaper = (HomeworkPaper) intent.getSerializableExtra("homeworkPaper");
		workathon = (Workathon) intent.getSerializableExtra("workathon");

		// This is false when the intent carried no paper, so a paper fetched later and found
		// finished still lowers the count.
		homeworkFinishedAlready = homeworkPaper != null && homeworkPaper.isFinished();
	}
}
