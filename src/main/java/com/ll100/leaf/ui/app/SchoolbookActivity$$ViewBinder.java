/*
 * Connects the activity's widget fields to views in its layout and detaches them again. bind runs
 * the parent binding first, then finds each id in the source and casts it to the field's type.
 * unbind runs the parent's unbind before nulling the same five fields. The quoted strings name the
 * target field for error messages.
 */
package com.ll100.leaf.ui.app;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.ll100.leaf.R;

public class SchoolbookActivity$$ViewBinder<T extends SchoolbookActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Parent fields are bound before this class's own, so the subclass binding adds to the
        // inherited one rather than replacing it.
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails instead of returning null when the id is absent, so a missing
        // view shows up here rather than as a later null dereference.
        view = finder.findRequiredView(source, R.id.activity_schoolbook_current_schoolbook, "field 'currentSchoolbookTextView'");
        target.currentSchoolbookTextView = finder.castView(view, R.id.activity_schoolbook_current_schoolbook, "field 'currentSchoolbookTextView'");
        view = finder.findRequiredView(source, R.id.activity_schoolbook_clazz_listview, "field 'clazzListView'");
        target.clazzListView = finder.castView(view, R.id.activity_schoolbook_clazz_listview, "field 'clazzListView'");
        view = finder.findRequiredView(source, R.id.activity_schoolbook_semester_button, "field 'semesterButton'");
        target.semesterButton = finder.castView(view, R.id.activity_schoolbook_semester_button, "field 'semesterButton'");
        view = finder.findRequiredView(source, R.id.activity_schoolbook_grade_button, "field 'gradeButton'");
        target.gradeButton = finder.castView(view, R.id.activity_schoolbook_grade_button, "field 'gradeButton'");
        view = finder.findRequiredView(source, R.id.activity_schoolbook_listview, "field 'schoolbookListView'");
        target.schoolbookListView = finder.castView(view, R.id.activity_schoolbook_listview, "field 'schoolbookListView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Nulling the fields drops the activity's references to the views once it is unbound.
        target.currentSchoolbookTextView = null;
        target.clazzListView = null;
        target.semesterButton = null;
        target.gradeButton = null;
        target.schoolbookListView = null;
    }
}
