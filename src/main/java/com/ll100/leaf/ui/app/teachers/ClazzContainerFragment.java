/*
 * Lists the signed-in teacher's classes in a pull-to-refresh list and opens a detail screen for a
 * tapped class. initView sets the layout, and initData then sets up the header, adapter and click
 * handler and starts the first refresh. onRefresh fetches the classes off the main thread.
 * handleClazzesResult refills the list the adapter was built on, stops the spinner and redraws.
 */
package com.ll100.leaf.ui.app.teachers;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;

import butterknife.Bind;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.common.collect.Lists;
import com.ll100.leaf.R;
import com.ll100.leaf.client.ClazzesRequest;
import com.ll100.leaf.model.Clazz;
import com.ll100.leaf.ui.app.BaseFragment;
import com.ll100.leaf.ui.widget.CustomSwipeRefreshView;
import com.ll100.leaf.ui.widget.teacher.PublishClazzListAdapter;

import java.util.List;

public class ClazzContainerFragment extends BaseFragment implements OnRefreshListener {
  @Bind(R.id.swipe_target) ExpandableHeightListView mainListView;
  @Bind(R.id.swipe_container) SwipeToLoadLayout swipeToLoadLayout;
  @Bind(R.id.swipe_refresh_header) CustomSwipeRefreshView customSwipeRefreshView;

  private PublishClazzListAdapter publishClazzListAdapter;
  /**
   * Given to the adapter in initData and only refilled in place by handleClazzesResult, never
   * reassigned.
   */
  private List<Clazz> clazzs = Lists.newArrayList();

  @Override
  protected void initView(Bundle savedInstanceState) {
    setContentView(R.layout.fragment_teacher_clazz);
  }

  @Override
  protected void initData() {
    setToolbarTitle("我的班级");

    customSwipeRefreshView.setTextColor(ContextCompat.getColor(userBaseActivity, R.color.black));

    publishClazzListAdapter = new PublishClazzListAdapter(clazzs);
    mainListView.setAdapter(publishClazzListAdapter);

    mainListView.setOnItemClickListener((parent, view, position, id) -> {
      Intent intent = new Intent(userBaseActivity, ClazzDetailActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
      // Position indexes the adapter built on clazzs, and ClazzDetailActivity reads this Clazz
      // back with getSerializableExtra under the same "clazz" key.
      intent.putExtra("clazz", publishClazzListAdapter.getItem(position));
      startActivity(intent);
    });

    swipeToLoadLayout.setOnRefreshListener(this);
    // Posting defers the call until the layout is attached, and nothing else here calls onRefresh,
    // so this refresh, passed to the listener set above, is what starts the first load.
    swipeToLoadLayout.post(() -> swipeToLoadLayout.setRefreshing(true));
  }

  @Override
  public void onRefresh() {
    userBaseActivity.runOnBackgroundWithErrorHandle(
        () -> userBaseActivity.buildAuthorizedRequest(ClazzesRequest.class,
            request -> request.prepare(userBaseActivity.session().teacher().getClazzesEndpoint())).invoke()
      , result -> handleClazzesResult(result)
    );
  }

  /**
   * Success callback of onRefresh. Clearing before adding replaces rather than appends, so an
   * empty result empties the list, and the spinner stops only on this path.
   */
  final void handleClazzesResult(List<Clazz> clazzs) {
    this.clazzs.clear();
    this.clazzs.addAll(clazzs);
    swipeToLoadLayout.setRefreshing(false);
    this.publishClazzListAdapter.notifyDataSetChanged();
  }
}
