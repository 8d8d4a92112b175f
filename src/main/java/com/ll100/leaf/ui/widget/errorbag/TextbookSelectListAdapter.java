/*
 * Binds textbook rows for picking coursewares. Each row shows the textbook name, the summed
 * error-bag question count of its coursewares, a check icon and a nested courseware list. Two
 * adapter-wide lists hold the selection across all rows: coursewareIds for picked coursewares and
 * textbookIds for textbooks whose coursewares are all picked. Tapping a courseware toggles one id
 * and then rechecks its textbook, while tapping a row's top area toggles the textbook together
 * with all its coursewares. Either way the callback receives coursewareIds and the rows redraw.
 */
package com.ll100.leaf.ui.widget.errorbag;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.ll100.leaf.R;
import com.ll100.leaf.model.Courseware;
import com.ll100.leaf.model.Textbook;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class TextbookSelectListAdapter extends GenericBaseAdapter<Textbook> {
	private ArrayList<Integer> coursewareIds = Lists.newArrayList();
	private ArrayList<Integer> textbookIds = Lists.newArrayList();
	/**
	 * These three fields are overwritten each time a row is bound, so they hold the last row
	 * bound, not the row being tapped.
	 */
	private Integer textbookId;
	private String textbookName;
	private List<Courseware> coursewares;

	private Action1<ArrayList<Integer>> onClickChildItem;

	public TextbookSelectListAdapter(List<Textbook> textbooks, Action1<ArrayList<Integer>> onClickChildItem) {
		super(textbooks);
		this.onClickChildItem = onClickChildItem;
		itemViewId = R.layout.errobag_select_stat_group;
	}

	@Override
	public void convertItem(Context context, View view, Textbook textbook) {
		textbookId = textbook.getId();
		textbookName = textbook.getName();
		coursewares = textbook.getCoursewares();

		// 教材的名称
		TextView titleTextView = (TextView) ButterKnife.findById(view, R.id.errobag_select_stat_group_title);
		titleTextView.setText(textbookName);

		// 教材下错题的数量
		int count = 0;
		// An empty courseware list leaves the count at 0; coursewares with 2 and 5 questions show
		// 7.
		for (Courseware courseware : coursewares) {
			count += courseware.getErrorbagQuestionsCount();
		}
		TextView countTextView = (TextView) ButterKnife.findById(view, R.id.errobag_select_stat_group_count);
		countTextView.setText(String.valueOf(count));

		// 教材的选中状态
		ImageView statusImageView = (ImageView) ButterKnife.findById(view, R.id.errobag_select_stat_group_status);
		if (textbookIds.contains(textbookId)) {
			statusImageView.setImageResource(R.drawable.select_check);
		} else {
			statusImageView.setImageResource(R.drawable.select_uncheck);
		}

		// 教材下的课件列表
		ExpandableHeightListView listView = (ExpandableHeightListView) ButterKnife.findById(view, R.id.errobag_select_stat_group_list);
		listView.setExpanded(true);
		if (listView.getAdapter() == null) {
			CoursewareSelectListAdapter errorbagTextbookListAdapter = new CoursewareSelectListAdapter(coursewares, coursewareIds);
			listView.setAdapter(errorbagTextbookListAdapter);
		} else {
			CoursewareSelectListAdapter errorbagTextbookListAdapter = (CoursewareSelectListAdapter) listView.getAdapter();
			errorbagTextbookListAdapter.changeDataList(coursewares);
		}
		// The fields are set again from this row's textbook before handling the tap, since by then
		// they hold whichever row was bound last.
		listView.setOnItemClickListener((parent, view1, position, id) -> {
			textbookId = textbook.getId();
			coursewares = textbook.getCoursewares();
			innerViewItemClickListener(parent, position);
		});

		// 外部view点击事件
		externalViewClickListener(view);
	}

	/**
	 * 内部view点击事件
	 */
	private void innerViewItemClickListener(AdapterView<?> parent, int position) {
		CoursewareSelectListAdapter errorbagTextbookListAdapter = (CoursewareSelectListAdapter) parent.getAdapter();
		Integer coursewareId = errorbagTextbookListAdapter.getItem(position).getId();

		if (coursewareIds.contains(coursewareId)) {
			// coursewareId is an Integer, so this calls remove(Object) and drops that value rather
			// than the element at that index.
			coursewareIds.remove(coursewareId);
		} else {
			coursewareIds.add(coursewareId);
		}

		// Rechecking after every toggle keeps textbookIds in step: picking the last unpicked
		// courseware adds the textbook, and unpicking any courseware removes it.
		if (allCoursewareIsSelected(coursewares)) {
			textbookIds.add(textbookId);
		} else {
			textbookIds.remove(textbookId);
		}

		onClickChildItem.call(coursewareIds);
		notifyDataSetChanged();
	}

	/**
	 * 外部view点击事件
	 */
	private void externalViewClickListener(View view) {
		RelativeLayout topRelativeLayout = (RelativeLayout) ButterKnife.findById(view, R.id.errobag_select_stat_group_top);
		// These are copied into finals so the click handler acts on this row, not on whatever the
		// shared fields hold later.
		final Integer rowTextbookId = textbookId;
		final List<Courseware> rowCoursewares = coursewares;
		topRelativeLayout.setOnClickListener(v -> {
			if (textbookIds.contains(rowTextbookId)) {
				textbookIds.remove(rowTextbookId);
				removeCoursewareIds(rowCoursewares);
			} else {
				textbookIds.add(rowTextbookId);
				addCoursewareIds(rowCoursewares);
			}
			onClickChildItem.call(coursewareIds);
			notifyDataSetChanged();
		});
	}

	/**
	 * 是否教材下所有课件都被选中
	 */
	private boolean allCoursewareIsSelected(List<Courseware> coursewares) {
		// Iterables.all returns true for an empty list, so a textbook without coursewares counts
		// as fully selected.
		return Iterables.all(coursewares, courseware -> coursewareIds.contains(courseware.getId()));
	}

	/**
	 * 移除课件编号
	 */
	private void removeCoursewareIds(List<Courseware> coursewares) {
		// Drops every selected id that belongs to one of the given coursewares; for example, [3,
		// 4, 9] with coursewares 3 and 4 becomes [9].
		Iterables.removeIf(coursewareIds, coursewareId -> Iterables.any(coursewares, courseware -> courseware.getId().equals(coursewareId)));
	}

	/**
	 * 增加课件编号
	 */
	private void addCoursewareIds(List<Courseware> coursewares) {
		// With [3] selected and coursewares 3 and 4, this appends null and 4, and the next step
		// leaves [3, 4], so no id is listed twice.
		Iterables.addAll(coursewareIds, Iterables.transform(coursewares, courseware -> {
			Integer coursewareId = courseware.getId();
			if (coursewareIds.contains(coursewareId)) {
				coursewareId = null;
			}
			return coursewareId;
		}));
		// 已选中的课件被映射为 null，不保留在编号列表中
		Iterables.removeIf(coursewareIds, coursewareId -> coursewareId == null);
	}

}
