/*
 * Shows a pull-to-refresh list of textbooks for a student's error bag and keeps the courseware ids
 * the user picks. Callers set the student with updateStudent, then call refreshData with a
 * schoolbook. refreshData only stores the schoolbook and puts the swipe layout into refreshing,
 * while the fetch itself lives in onRefresh, the listener registered in initData. onRefresh loads
 * textbooks in the background with an authorized request and refills the list the adapter shares.
 * It then notifies the adapter and stops the spinner on the UI thread. Item clicks replace the
 * public coursewareIds list.
 */
package com.ll100.leaf.ui.app.students;

import android.os.Bundle;
import androidx.core.content.ContextCompat;

import butterknife.Bind;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.common.collect.Lists;
import com.ll100.leaf.R;
import com.ll100.leaf.client.BaseRequest;
import com.ll100.leaf.client.ErrorbagTextbooksRequest;
import com.ll100.leaf.client.RequestSetupCallback;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.model.Textbook;
import com.ll100.leaf.ui.app.BaseFragment;
import com.ll100.leaf.ui.widget.CustomSwipeRefreshView;
import com.ll100.leaf.ui.widget.errorbag.TextbookSelectListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.functions.Action1;

public class ErrorbagTextbookSelectFragment extends BaseFragment implements OnRefreshListener {

    @Bind(R.id.swipe_target)
    ExpandableHeightListView mainListView;
    @Bind(R.id.swipe_container)
    SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.swipe_refresh_header)
    CustomSwipeRefreshView customSwipeRefreshView;

    /**
     * Holds only the latest selection, because each item click replaces its contents.
     */
    public ArrayList<Integer> coursewareIds = Lists.newArrayList();
    /**
     * The adapter gets this same instance, so it is refilled in place and never reassigned.
     */
    private List<Textbook> textbooks = Lists.newArrayList();
    private Schoolbook schoolbook;
    private TextbookSelectListAdapter textbookSelectListAdapter;
    private Student student;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must contain the three ids the view binder requires, or binding fails.
        setContentView(R.layout.fragment_errorbag_unit_module);
    }

    @Override
    protected void initData() {
        customSwipeRefreshView.setTextColor(ContextCompat.getColor(userBaseActivity, R.color.black));
        swipeToLoadLayout.setOnRefreshListener(this);

        // The adapter hands back an untyped Object, which is cast to ArrayList<Integer> before it
        // reaches onItemClick.
        textbookSelectListAdapter = new TextbookSelectListAdapter(textbooks, new Action1() {
            @Override
            public void call(Object o) {
                onItemClick((ArrayList<Integer>)o);
            }
        });

        mainListView.setAdapter(textbookSelectListAdapter);
    }

    @Override
    public void onRefresh() {
        userBaseActivity.runOnBackgroundWithErrorHandle(new Callable<List<Textbook>>() {
            @Override
            public List<Textbook> call() throws Exception {
                ErrorbagTextbooksRequest request = userBaseActivity.buildAuthorizedRequest(ErrorbagTextbooksRequest.class, new RequestSetupCallback() {
                    @Override
                    public void setup(BaseRequest request) {
                        ((ErrorbagTextbooksRequest)request).prepare(student.getStudentErrorbagStatByTextbooksUrl(), schoolbook);
                    }
                });
                // This runs off the UI thread, and its result goes to the second callback below.
                return request.invoke();
            }
        }, new Action1<List<Textbook>>() {
            @Override
            public void call(List<com.ll100.leaf.model.Textbook> textbooks) {
                handleTextbooksResult(textbooks);
            }
        });
    }

    final void handleTextbooksResult(List<Textbook> textbooks) {
        // Clearing and adding keeps the adapter's reference valid, where assigning a new list
        // would leave the adapter showing stale data.
        this.textbooks.clear();
        this.textbooks.addAll(textbooks);
        onScrollListChanged();
    }

    protected void onScrollListChanged() {
        // Adapter notification and the spinner change must happen on the UI thread.
        userBaseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textbookSelectListAdapter.notifyDataSetChanged();
                // Ends the refresh state set by refreshData or by a user pull.
                swipeToLoadLayout.setRefreshing(false);
            }
        });
    }

    final void onItemClick(ArrayList<Integer> coursewareIds) {
        // Copies the element references, so the stored selection does not share the caller's list
        // object.
        this.coursewareIds.clear();
        this.coursewareIds.addAll(coursewareIds);
    }

    public void refreshData(Schoolbook schoolbook) {
        this.schoolbook = schoolbook;
        // Posting queues the change on the view's message queue instead of applying it at once.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    public void updateStudent(Student student) {
        this.student = student;
    }

}
