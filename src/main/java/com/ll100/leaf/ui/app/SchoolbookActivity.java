/*
 * Lets the user pick a schoolbook and returns it to the caller, either from a list filtered by
 * grade and semester or from the schoolbook of one of their classes. initViews inflates and binds
 * the layout. initData then restores the last grade and semester from the session, sets up the
 * picker and both lists, and starts requests. A picker choice feeds requestSchoolbooks, whose
 * background result refills the schoolbook list. Classes are fetched only when the session's cache
 * is empty. Any item click stores the choice and calls finish, which saves grade and semester to
 * the session and sets the result extra.
 */
package com.ll100.leaf.ui.app;

import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.bigkoo.pickerview.OptionsPickerView;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.ll100.leaf.R;
import com.ll100.leaf.client.ClazzesRequest;
import com.ll100.leaf.client.SchoolbooksRequest;
import com.ll100.leaf.model.Clazz;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.ui.app.students.ErrorbagContainerFragment;
import com.ll100.leaf.ui.widget.courseware.SchoolbookListAdapter;
import com.ll100.leaf.ui.widget.teacher.ClazzListAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SchoolbookActivity extends UserBaseActivity {

    /**
     * Backing list for the schoolbook rows. It is cleared and refilled in place, and item clicks
     * index into it, so its order must match the rows shown.
     */
    private List<Schoolbook> schoolbooks = Lists.newArrayList();
    private SchoolbookListAdapter schoolbookListAdapter;
    private ClazzListAdapter clazzListAdapter;

    /**
     * One two-column picker shared by the grade and semester buttons.
     */
    private OptionsPickerView selector;


    @Bind(R.id.activity_schoolbook_current_schoolbook) TextView currentSchoolbookTextView;
    @Bind(R.id.activity_schoolbook_clazz_listview) ExpandableHeightListView clazzListView;
    @Bind(R.id.activity_schoolbook_semester_button) Button semesterButton;
    @Bind(R.id.activity_schoolbook_grade_button) Button gradeButton;
    @Bind(R.id.activity_schoolbook_listview) ExpandableHeightListView schoolbookListView;

    /**
     * Grade labels are indexed 0 to 11 by gradeNum. semesterList holds a single inner list of two
     * labels, which is why labels are always read from index 0.
     */
    private ArrayList<String> gradeList;
    private ArrayList<ArrayList<String>> semesterList;
    /**
     * Zero-based picker positions, seeded from the session and written back to it in finish.
     */
    private Integer gradeNum, semesterNum;
    private Schoolbook schoolbook;

    @Override
    protected void initViews() {
        initContentViewWithBind(R.layout.activity_schoolbook);
    }

    @Override
    protected void initData() {
        setToolbarTitle("选择教材");
        initGradeAndSemesterList();

        cancelButton.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(null);

        // Schoolbook passed in by the caller; it is returned as is unless an item click replaces
        // it.
        schoolbook = (Schoolbook) this.getIntent().getSerializableExtra("schoolbook");

        gradeNum = session().schoolbookGrade;
        semesterNum = session().schoolbookSemester;
        // The session values are used directly as list indices, so they must lie within 0 to 11
        // and 0 to 1.
        gradeButton.setText(gradeList.get(gradeNum));
        semesterButton.setText(semesterList.get(0).get(semesterNum));

        if (schoolbook == null) {
            currentSchoolbookTextView.setText("未选择教材");
        } else {
            currentSchoolbookTextView.setText(schoolbook.getName());
        }

        selector = new OptionsPickerView(this);
        // Recolours the picker's confirm and cancel buttons by looking up its fields named
        // btnSubmit and btnCancel.
        changeButtonColor(R.color.red, "btnSubmit", selector);
        changeButtonColor(R.color.student_green, "btnCancel", selector);
        selector.setPicker(gradeList, semesterList, false);
        // Only the grade column wraps around.
        selector.setCyclic(true, false, false);
        //是否可取消
        selector.setCancelable(true);
        // Any dismissal turns both buttons' arrows back down, undoing buttonTouchEffect.
        selector.setOnDismissListener((dialogInterface) -> resetButton());
        selector.setSelectOptions(gradeNum, semesterNum);
        // A confirmed choice updates both positions and labels, then reloads schoolbooks. option2
        // is the semester column, and the third value is ignored.
        selector.setOnoptionsSelectListener(((options1, option2, options3) -> {
            gradeNum = options1;
            semesterNum = option2;
            gradeButton.setText(gradeList.get(gradeNum));
            semesterButton.setText(semesterList.get(0).get(semesterNum));

            requestSchoolbooks();
        }));

        // Both buttons open the same picker; only the pressed one gets the up arrow.
        View.OnClickListener clickListener = v -> {
            buttonTouchEffect(v);
            selector.show();
        };
        gradeButton.setOnClickListener(clickListener);
        semesterButton.setOnClickListener(clickListener);

        schoolbookListAdapter = new SchoolbookListAdapter(schoolbooks);
        schoolbookListView.setExpanded(true);
        schoolbookListView.setAdapter(schoolbookListAdapter);
        schoolbookListView.setOnItemClickListener((adapterView, view1, i, l) -> {
            schoolbook = schoolbooks.get(i);
            finish();
        });

        // The static flag is set by requestSchoolbooks. Once any schoolbook query has run, later
        // openings load the list for the saved grade and semester at once. Before that, the list
        // stays empty until the user picks.
        if (ErrorbagContainerFragment.isSelected) {
            requestSchoolbooks();
        }

        clazzListAdapter = new ClazzListAdapter(session().clazzs);
        clazzListView.setExpanded(true);
        clazzListView.setAdapter(clazzListAdapter);
        // Choosing a class returns that class's schoolbook, which is not filtered by the grade and
        // semester shown.
        clazzListView.setOnItemClickListener((adapterView, view, i, l) -> {
            schoolbook = session().clazzs.get(i).getSchoolbook();
            finish();
        });

        requestClazzes();
    }

    @Override
    public void finish() {
        session().schoolbookGrade = gradeNum;
        session().schoolbookSemester = semesterNum;

        Intent intent = new Intent();
        intent.putExtra("schoolbook", schoolbook);
        this.setResult(RESULT_OK, intent);

        super.finish();
    }

    private void requestClazzes() {
        // With a non-empty cache the request is skipped and the cached classes are shown as they
        // are.
        if (session().clazzs.isEmpty()) {
            runOnBackgroundWithErrorHandle(() -> {
                ClazzesRequest request = buildAuthorizedRequest(ClazzesRequest.class, req -> {
                    req.prepare(session().user.getClazzesEndpoint());
                });
                return request.invoke();
            }, (result) -> {
                handleClazzesResult(result);
            });
        }
    }

    final void handleClazzesResult(List<Clazz> clazzs) {
        // Refills the session list in place, the same list handed to the class adapter in
        // initData, then notifies the adapter.
        session().clazzs.clear();
        session().clazzs.addAll(clazzs);
        clazzListAdapter.notifyDataSetChanged();
    }

    private void requestSchoolbooks() {
        // The flag is set before the request runs, so it stays set even if the request fails.
        ErrorbagContainerFragment.isSelected = true;
        runOnBackgroundWithErrorHandle(() -> {
            SchoolbooksRequest request = buildAuthorizedRequest(SchoolbooksRequest.class, (req) -> {
                // Example: gradeNum 9 and semesterNum 1 send grade10 and second.
                req.prepare(getGradeCodeEq(), semesterEq());
            });
            return request.invoke();
        }, result -> {
            handleTextbooksResult(result);
        });
    }


    final void handleTextbooksResult(List<Schoolbook> result) {
        // The list is emptied and refilled rather than reassigned, so the click handler's
        // schoolbooks.get(i) reads the new entries.
        schoolbooks.clear();
        schoolbooks.addAll(result);
        schoolbookListAdapter.notifyDataSetChanged();
    }

    private void initGradeAndSemesterList() {
        gradeList = Lists.newArrayList();
        gradeList.add("一年级");
        gradeList.add("二年级");
        gradeList.add("三年级");
        gradeList.add("四年级");
        gradeList.add("五年级");
        gradeList.add("六年级");
        gradeList.add("七年级");
        gradeList.add("八年级");
        gradeList.add("九年级");
        gradeList.add("高一");
        gradeList.add("高二");
        gradeList.add("高三");

        semesterList = Lists.newArrayList();
        ArrayList<String> semesterList2 = Lists.newArrayList();
        semesterList2.add("上学期");
        semesterList2.add("下学期");
        semesterList.add(semesterList2);
    }

    private String getGradeCodeEq() {
        // Turns the zero-based index into a two-digit one-based code, for example 0 into grade01
        // and 11 into grade12.
        return String.format("grade%02d", gradeNum + 1);
    }

    private String semesterEq() {
        // Any value other than 0 maps to second.
        return semesterNum == 0 ? "first" : "second";
    }

    private void resetButton() {
        gradeButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(this, R.drawable.arrow_down), null);
        semesterButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(this, R.drawable.arrow_down), null);
    }

    private void buttonTouchEffect(View v) {
        ((Button)v).setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(this, R.drawable.arrow_up), null);
    }

    //改变选择器按钮的颜色
    private void changeButtonColor(int colorLibId, String btnField, OptionsPickerView selector) {
        // getDeclaredFields returns only the fields declared on the picker's own runtime class,
        // not inherited ones. If no name matches, the colour is left unchanged.
        Field[] fields = selector.getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            if (Objects.equal(field.getName(), btnField)) {
                try {
                    // The cast assumes the matched field holds a Button. An access failure is only
                    // printed.
                    Button button = (Button) field.get(selector);
                    button.setTextColor(ContextCompat.getColor(this, colorLibId));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
