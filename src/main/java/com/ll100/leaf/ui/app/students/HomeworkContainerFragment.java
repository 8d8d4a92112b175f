/*
 * Hosts two homework lists, unfinished and all, switched by a segmented control. initView builds
 * both list fragments and keys them by radio button id. initData then registers the listener and
 * checks the undone button, which triggers the first switch.
 */
package com.ll100.leaf.ui.app.students;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseFragment;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Detail: 学生作业容器，通过分段按钮切换未完成和全部作业列表
 */
public class HomeworkContainerFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
	@Bind(R.id.homework_segmented_undone_btn)
	protected RadioButton radioButton;

	@Bind(R.id.homework_segmented)
	protected SegmentedGroup segmentedGroup;

	protected Map<Integer, HomeworkListFragment> fragments = new HashMap<>();

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_homework_container);

		fragments.put(R.id.homework_segmented_undone_btn, HomeworkListFragment.newInstance("unfinished"));
		fragments.put(R.id.homework_segmented_all_btn, HomeworkListFragment.newInstance(null));
	}

	@Override
	protected void initData() {
		segmentedGroup.setOnCheckedChangeListener(this);
		// This must come after the listener is registered, or the initial check would show no
		// list.
		radioButton.setChecked(true);
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();

		HomeworkListFragment current = fragments.get(checkedId);

		// Each list is added the first time it is selected and is only shown or hidden after that,
		// so it is not recreated when the user switches between lists.
		if (!current.isAdded()) {
			ft.add(R.id.workathon_container, current);
		}
		ft.show(current);

		for (HomeworkListFragment fragment : fragments.values()) {
			if (current != fragment && fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		ft.commit();
	}

}
