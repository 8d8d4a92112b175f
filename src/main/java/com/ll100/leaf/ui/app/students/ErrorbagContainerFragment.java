/*
 * Shows a student's error bag, made up of a membership warning banner, a two-tab pager of child
 * fragments, a label with the current schoolbook, and a menu that opens redo or strengthen
 * practice. initData creates both child fragments before anything is forwarded to them. It then
 * sets up the pager and applies the current student. It also resolves a starting schoolbook, taken
 * from the class or else from the first fetched schoolbook. Later schoolbook changes come back
 * through onActivityResult, and student changes arrive as EventBus events. Each change is pushed
 * down to both child fragments.
 */
package com.ll100.leaf.ui.app.students;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import com.google.android.material.tabs.TabLayout;
import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.ll100.leaf.R;
import com.ll100.leaf.client.SchoolbooksRequest;
import com.ll100.leaf.model.Clazz;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.ui.app.BaseFragment;
import com.ll100.leaf.ui.app.SchoolbookActivity;
import com.ll100.leaf.ui.app.users.MemberExpiredActivity;
import com.ll100.leaf.ui.widget.popupmenu.PopupContainer;
import com.ll100.leaf.ui.widget.popupmenu.PopupItem;

import java.util.List;

import de.greenrobot.event.EventBus;

import rx.Observable;

public class ErrorbagContainerFragment extends BaseFragment {


  @Bind(R.id.error_warning) RelativeLayout warningRelativeLayout;
  @Bind(R.id.error_warning_title) TextView warningTitleTextView;
  @Bind(R.id.error_warning_touch) TextView warningTouchTextView;
  @Bind(R.id.errorbag_viewpager) ViewPager viewPager;
  @Bind(R.id.errorbag_tab_layout) TabLayout tabLayout;
  @Bind(R.id.errorbag_item_info_schoolbooks) TextView errorbagItemInfoSchoolbooks;
  @Bind(R.id.errorbag_item_info) RelativeLayout errorbagItemInfoRelativeLayout;

  /**
   * Both children are created once in initData and are the exact instances the pager shows.
   * updateStudent and updateSchoolbook call them directly, so these must be set before either
   * method runs.
   */
  private ErrorbagUnitModuleFragment errorbagUnitModuleFragment;
  private ErrorbagTextbookFragment errorbagTextbookFragment;

  private Student student;
  /**
   * This stays null until the first schoolbook arrives. The menu actions put whatever value it
   * holds into their bundle.
   */
  private Schoolbook schoolbook;

  public static boolean isSelected = false;

  @Override
  protected void initView(Bundle savedInstanceState) {
    setContentView(R.layout.fragment_errorbag_container);
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  protected void initData() {
    student = requireStudent();
    setToolbarTitle("错题袋");
    setMenuTitleWithClickListener("强化", this::onMenuClick);
    // Registering here lets onEventMainThread receive posted Student objects. onDestroy removes
    // the registration.
    EventBus.getDefault().register(this);
    // The picker is started with request code 0 and given the current schoolbook. Its result is
    // read in onActivityResult.
    errorbagItemInfoRelativeLayout.setOnClickListener(view -> {
      Intent intent = new Intent(userBaseActivity, SchoolbookActivity.class);
      intent.putExtra("schoolbook", schoolbook);
      startActivityForResult(intent, 0);
    });

    errorbagUnitModuleFragment = new ErrorbagUnitModuleFragment();
    errorbagTextbookFragment = new ErrorbagTextbookFragment();
    // Pages come from this fragment's child fragment manager, and getItem hands back the two fields
    // above rather than new instances.
    viewPager.setAdapter(new ErrorbagContainerTabAdapter(getChildFragmentManager()));
    tabLayout.setupWithViewPager(viewPager);

    // updateStudent forwards to both child fragments, so it has to run after they are created
    // above.
    updateStudent(student);

    // Use the class's schoolbook if there is one, otherwise fall back to the first available schoolbook
    Observable<Schoolbook> schoolbookObservable;
    Clazz clazz = student.getClazz();
    if (clazz != null && clazz.getSchoolbook() != null) {
      Schoolbook schoolbook = clazz.getSchoolbook();
      schoolbookObservable = Observable.just(schoolbook);
    } else {
      // The fallback fetch passes empty strings to prepare and keeps only the first result. An
      // empty list makes get(0) throw inside the observable.
      schoolbookObservable = userBaseActivity.runOnBackground(() -> {
        SchoolbooksRequest request = userBaseActivity.buildAuthorizedRequest(SchoolbooksRequest.class, (SchoolbooksRequest target) -> target.prepare("", ""));
        List<Schoolbook> schoolbooks = request.invoke();
        return schoolbooks.get(0);
      });
    }

    // Both branches end here, so the label and the children are updated the same way whichever
    // source produced the schoolbook.
    userBaseActivity.subscribeWithErrorHandle(schoolbookObservable, (Schoolbook response) -> {
      updateSchoolbook(response);
    });

  }

  private void updateStudent(Student student) {
    this.student = student;
    // There are three cases. A never-subscribed student gets the banner and is sent to
    // MemberExpiredActivity at once, as well as on click. An expired student gets the banner with
    // a renew link. Any other student has the banner hidden.
    if (student.isNeverMemberSubscribed()) {
      warningRelativeLayout.setVisibility(View.VISIBLE);
      warningTitleTextView.setText("未开通错题袋, 开通后使用");
      warningTouchTextView.setText("购买 >");
      userBaseActivity.intentInBottomOutBottom(MemberExpiredActivity.class);
      warningRelativeLayout.setOnClickListener(view -> {
        userBaseActivity.intentInBottomOutBottom(MemberExpiredActivity.class);
      });
    } else if (student.isMemberExpired()) {
      warningRelativeLayout.setVisibility(View.VISIBLE);
      warningTitleTextView.setText("服务已到期, 新的错题无法加入");
      warningTouchTextView.setText("续费 >");
      warningRelativeLayout.setOnClickListener(view -> {
        userBaseActivity.intentInBottomOutBottom(MemberExpiredActivity.class);
      });

    } else {
      warningRelativeLayout.setVisibility(View.GONE);
    }

    errorbagUnitModuleFragment.updateStudent(student);
    errorbagTextbookFragment.updateStudent(student);

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A result without an Intent leaves the schoolbook unchanged. A missing extra yields null,
    // which updateSchoolbook ignores.
    if (data == null) {
      return;
    }
    Schoolbook schoolbook = (Schoolbook) data.getSerializableExtra("schoolbook");
    updateSchoolbook(schoolbook);
  }

  final void updateSchoolbook(Schoolbook schoolbook) {
    // A null schoolbook is ignored, so the previous schoolbook, label and child state stay as they
    // were.
    if (schoolbook != null) {
      this.schoolbook = schoolbook;
      errorbagItemInfoSchoolbooks.setText(schoolbook.getName());

      errorbagUnitModuleFragment.updateSchoolbook(schoolbook);
      errorbagTextbookFragment.updateSchoolbook(schoolbook);
    }
  }

  /**
   * EventBus calls this on the main thread for each posted Student, so the banner and children can
   * be updated directly.
   */
  public void onEventMainThread(Student student) {
    updateStudent(student);
  }

  final void onMenuClick(View view) {
    // Action ids 1 and 2 are the values that the other onMenuClick overload dispatches on.
    PopupItem addItem = new PopupItem(1, "错题重做", ContextCompat.getDrawable(userBaseActivity, R.drawable.menu_icon_repeat));
    PopupItem acceptItem = new PopupItem(2, "错题强化", ContextCompat.getDrawable(userBaseActivity, R.drawable.menu_icon_strengthen));
    PopupContainer mPopupContainer = new PopupContainer(userBaseActivity);
    mPopupContainer.addActionItem(addItem);
    mPopupContainer.addActionItem(acceptItem);
    mPopupContainer.show(view);
    mPopupContainer.setOnActionItemClickListener((source, pos, actionId) -> onMenuClick(source, pos, actionId));
  }

  final boolean onMenuClick(PopupContainer source, int pos, int actionId) {
    // Expiry is checked before the action id, so an expired member gets the dialog for either
    // item.
    if (student.isMemberExpired()) {
      userBaseActivity.showErrorDialog("会员已过期, 请续费会员!");
    } else if (actionId == 1) {
      Bundle bundle = new Bundle();
      bundle.putSerializable("schoolbook", schoolbook);
      bundle.putString("type", "redo");
      bundle.putString("menuString", "开始重做");
      bundle.putString("examUrl", student.getStudentErrorbagRedoExamUrl());

      userBaseActivity.intentInBottomOutBottomWithBundle(ErrorbagSelectionContainerActivity.class, bundle);
    } else if (actionId == 2) {
      Bundle bundle = new Bundle();
      bundle.putSerializable("schoolbook", schoolbook);
      bundle.putString("type", "strengthen");
      bundle.putString("menuString", "开始练习");
      bundle.putString("examUrl", student.getStudentErrorbagStrengthenExamUrl());
      userBaseActivity.intentInBottomOutBottomWithBundle(ErrorbagSelectionContainerActivity.class, bundle);
      System.out.println("ErrorbagContainerFragment.onMenuClick");


    }

    // The click is always reported as handled, whichever branch ran.
    return true;
  }

  /**
   * Pages the two child fragments under the titles in tabTitles.
   */
  public class ErrorbagContainerTabAdapter extends FragmentStatePagerAdapter {

    private String[] tabTitles = new String[]{
      "同步", "综合"
    };

    public ErrorbagContainerTabAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * Returning null means the adapter saves no page fragment state.
     */
    @Override
    public Parcelable saveState() {
      return null;
    }

    @Override
    public Fragment getItem(int position) {
      // Only positions 0 and 1 map to a fragment, and any other position returns null. getCount
      // keeps the pager within 0 to 1.
      Fragment fragment = null;
      if (position == 0) {
        fragment = errorbagUnitModuleFragment;
      } else if (position == 1) {
        fragment = errorbagTextbookFragment;
      }
      return fragment;
    }

    @Override
    public int getCount() {
      return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // The position indexes tabTitles directly, so position 0 gives "同步" and position 1 gives
      // "综合".
      return tabTitles[position];
    }
  }

}
