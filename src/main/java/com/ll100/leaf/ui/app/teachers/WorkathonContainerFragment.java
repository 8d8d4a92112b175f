/*
 * Switches between two list fragments with a segmented control. Fragments are keyed by radio
 * button id, and the checked button's fragment is added on first use and shown while every other
 * added one is hidden. The fragment also listens on the default EventBus for a teacher publish
 * message and asks each attached list to refresh through its swipe layout. It registers in
 * initData and unregisters in onDestroy.
 */
package com.ll100.leaf.ui.app.teachers;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.ll100.leaf.R;
import com.ll100.leaf.model.TeacherPublishMessage;
import com.ll100.leaf.ui.app.BaseFragment;

import de.greenrobot.event.EventBus;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.HashMap;
import java.util.Map;

public class WorkathonContainerFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

  /**
   * The undone button's id maps to the "unfinished" list, and the all button's id maps to a list
   * created with null.
   */
  protected Map<Integer, WorkathonListFragment> fragments = new HashMap<Integer, WorkathonListFragment>();

  @Bind(R.id.teacher_homework_segmented) SegmentedGroup segmentedGroup;
  @Bind(R.id.teacher_homework_segmented_undone_btn) RadioButton radioButton;
  @Bind(R.id.teacher_homework_publish_tv) TextView publishTextView;

  @Override
  protected void initView(Bundle savedInstanceState) {
    setContentView(R.layout.fragment_teacher_homework_container);

    fragments.put(R.id.teacher_homework_segmented_undone_btn, WorkathonListFragment.newInstance("unfinished"));
    fragments.put(R.id.teacher_homework_segmented_all_btn, WorkathonListFragment.newInstance(null));
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  protected void initData() {
    EventBus.getDefault().register(this);
    segmentedGroup.setOnCheckedChangeListener(this);

    // Checking the button after the listener is set fires onCheckedChanged, which adds and shows
    // the first list.
    radioButton.setChecked(true);

    publishTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        intentResultPop(WorkathonPublishClazzSelectActivity.class, 0);
      }
    });
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // 开始事务
    FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
    // 得到当前正在显示的
    WorkathonListFragment current = fragments.get(checkedId);
    // 如果没有添加，先添加
    if (!current.isAdded()) {
      ft.add(R.id.teacher_workathon_container, current);
    }
    ft.show(current);
    // Only fragments already added are hidden. For example, when undone is checked first, the all
    // list has not been added yet and is skipped.
    for (WorkathonListFragment fragment : fragments.values()) {
      if (current != fragment) {
        if (fragment.isAdded()) {
          ft.hide(fragment);
        }
      }
    }
    // 提交事务
    ft.commit();
  }

  /**
   * Only attached lists are refreshed, so a list that was never shown is skipped.
   */
  public void onEventMainThread(TeacherPublishMessage student) {
    for (WorkathonListFragment workathonListFragment : fragments.values()) {
      if (workathonListFragment.isAdded()) {
        workathonListFragment.postSwipeToLoadLayout();
      }
    }
  }
}
