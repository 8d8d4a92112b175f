/*
 * Shows the teacher's classes in a pull-to-refresh list and lets the teacher pick one for
 * publishing. initViews builds the layout, and initData then sets up the toolbar and list and
 * starts a refresh. onRefresh fetches the classes from the teacher's endpoint, and
 * handleClazzesResult puts them into the shared list and redraws it. Tapping a class closes this
 * screen and opens the preview screen with that class.
 */
package com.ll100.leaf.ui.app.teachers;

import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.view.View;

import butterknife.Bind;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.common.collect.Lists;
import com.ll100.leaf.R;
import com.ll100.leaf.client.ClazzesRequest;
import com.ll100.leaf.model.Clazz;
import com.ll100.leaf.ui.app.UserBaseActivity;
import com.ll100.leaf.ui.widget.CustomSwipeRefreshView;
import com.ll100.leaf.ui.widget.teacher.PublishClazzListAdapter;

import java.util.List;

public class WorkathonPublishClazzSelectActivity extends UserBaseActivity implements OnRefreshListener {
  @Bind(R.id.swipe_container) SwipeToLoadLayout swipeToLoadLayout;
  @Bind(R.id.swipe_target) ExpandableHeightListView mainListView;
  @Bind(R.id.swipe_refresh_header) CustomSwipeRefreshView customSwipeRefreshView;
  private PublishClazzListAdapter publishClazzListAdapter;
  /**
   * Backing list handed to the adapter, which is refilled rather than reassigned.
   */
  private List<Clazz> clazzs = Lists.newArrayList();

  @Override
  protected void initViews() {
    initContentViewWithBind(R.layout.fragment_teacher_clazz);
  }

  @Override
  protected void initData() {
    setToolbarTitle("选择班级");
    cancelButton.setVisibility(View.VISIBLE);
    toolbar.setNavigationIcon(null);

    customSwipeRefreshView.setTextColor(ContextCompat.getColor(this, R.color.black));

    publishClazzListAdapter = new PublishClazzListAdapter(clazzs);
    mainListView.setAdapter(publishClazzListAdapter);
    mainListView.setOnItemClickListener((parent, view, position, id) -> {
      // This screen finishes before the preview opens, so it is no longer kept behind the preview.
      finish();
      Intent intent = new Intent(this, WorkathonPreviewActivity.class);
      // 0x10400000: new task, brought to front
      intent.setFlags(272629760);
      intent.putExtra("clazz", publishClazzListAdapter.getItem(position));
      startActivity(intent);
      overridePendingTransition(R.anim.activity_slide_in_from_right, 0);
    });
    swipeToLoadLayout.setOnRefreshListener(this);
    // Posted so the refresh starts once the layout is attached; the listener set just above is
    // what turns this into the first onRefresh load.
    swipeToLoadLayout.post(() -> swipeToLoadLayout.setRefreshing(true));
  }

  @Override
  public void onRefresh() {
    runOnBackgroundWithErrorHandle(
      () -> buildAuthorizedRequest(ClazzesRequest.class, request -> request.prepare(session().teacher().getClazzesEndpoint())).invoke(),
      result -> handleClazzesResult(result)
    );
  }

  final void handleClazzesResult(List<Clazz> result) {
    // Clearing before adding keeps repeated refreshes from stacking duplicates, and an empty
    // result leaves an empty list.
    clazzs.clear();
    clazzs.addAll(result);
    swipeToLoadLayout.setRefreshing(false);
    publishClazzListAdapter.notifyDataSetChanged();
  }
}
