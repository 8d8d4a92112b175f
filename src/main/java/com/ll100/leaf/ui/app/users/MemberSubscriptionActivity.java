/*
 * Shows a membership subscription's quantity and price, lets the user pay for it, and then
 * confirms the payment with the server. A purchase click asks the server for a charge and hands it
 * to the payment activity. A successful result starts polling the subscription until its status is
 * finished, after which the current user is reloaded into the session and the screen closes.
 * Pull-to-refresh reloads the subscription, and the subscription field is shared by every request
 * and replaced by each refresh.
 */
package com.ll100.leaf.ui.app.users;

import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.common.base.Objects;
import com.ll100.leaf.R;
import com.ll100.leaf.client.MemberSubscriptionGetRequest;
import com.ll100.leaf.client.MemberTranscationRequest;
import com.ll100.leaf.client.MemberVerifySubscriptionRequest;
import com.ll100.leaf.client.UserMeRequest;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.model.Subscription;
import com.ll100.leaf.model.User;
import com.ll100.leaf.ui.app.UserBaseActivity;
import com.ll100.leaf.ui.widget.CustomSwipeRefreshView;
import com.pingplusplus.android.PaymentActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Actions;

public class MemberSubscriptionActivity extends UserBaseActivity implements OnRefreshListener {
  private Student student;

  @Bind(R.id.swipe_container)
  SwipeToLoadLayout swipeToLoadLayout;

  @Bind(R.id.swipe_refresh_header)
  CustomSwipeRefreshView customSwipeRefreshView;

  @Bind(R.id.vip_subscription_price)
  TextView priceTextView;

  @Bind(R.id.vip_subscription_quantity)
  TextView quantityTextView;

  @Bind(R.id.vip_achieve_expiration_buy)
  TextView purchaseButton;

  private boolean intentInBottomOutBottom;
  private Subscription subscription;

  @Override
  protected void initViews() {
    initContentViewWithBind(R.layout.activity_vip_subscription);
  }

  @Override
  protected void initData() {
    student = requireStudent();
    // The caller must pass the subscription as a serializable extra, because this line throws when
    // the intent has no extras.
    subscription = (Subscription) getIntent().getExtras().getSerializable("subscription");
    setToolbarTitle("开通会员");

    customSwipeRefreshView.setTextColor(ContextCompat.getColor(this, R.color.black));

    swipeToLoadLayout.setOnRefreshListener(this);

    intentInBottomOutBottom = getIntent().getBooleanExtra("intentInBottomOutBottom", false);
    // When the caller asks for bottom slide transitions, the cancel button replaces the navigation
    // arrow, and onBackPressed plays the matching exit animation.
    if (intentInBottomOutBottom) {
      cancelButton.setVisibility(View.VISIBLE);
      toolbar.setNavigationIcon(null);
    }

    updateSubscription(subscription);

    purchaseButton.setOnClickListener((View v) -> {
      runOnBackgroundWithErrorHandle(() -> {
        return buildAuthorizedRequest(MemberTranscationRequest.class, (request) -> {
          // The charge is requested for the alipay channel at the subscription's transactions URL,
          // and the returned string goes to requestTranscationHandle.
          request.prepare("alipay", subscription.getTransactionsUrl());
        }).invoke();
      }, this::requestTranscationHandle);
    });
  }

  private void updateSubscription(Subscription subscription) {
    this.subscription = subscription;

    quantityTextView.setText("x " + subscription.getQuantity());
    priceTextView.setText(Html.fromHtml("<font color=#A2A2A2>金额: </font> <font color=#F49B4E>" + this.subscription.getTotalPrice() + "</font>"));
  }

  final void requestTranscationHandle(String charge) {
    Intent intent = new Intent(this, PaymentActivity.class);
    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
    startActivityForResult(intent, 0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The request code is not checked. Only the three known pay_result values cause a reaction,
    // and any other value is ignored.
    if (resultCode == RESULT_OK) {
      String result = data.getExtras().getString("pay_result");
      if (Objects.equal(result, "success")) {
        showProgressDialog("正在校验订单...");
        verifySubscriptionRequest();
      }
      if (Objects.equal(result, "fail")) {
        showErrorDialog("支付失败, 请重新支付");
      }
      if (Objects.equal(result, "cancel")) {
        showErrorDialog("已取消购买");
      }
    }
  }

  private void verifySubscriptionRequest() {
    // The first poll runs after 3 s and then every 2 s, so ticks 0 to 4 fire at 3, 5, 7, 9 and 11
    // s. Tick 5 at 13 s throws, which turns a still-unfinished order into the timeout error.
    Observable.interval(3, 2, TimeUnit.SECONDS).takeWhile(times -> {
      if (times >= 5) {
        throw new UnsupportedOperationException("Times Out.");
      }
      return true;
    }).flatMap(times -> {
      return runOnBackground(() -> {
        return buildAuthorizedRequest(MemberVerifySubscriptionRequest.class, (request) -> {
          request.prepare(subscription, student.getMemberSubscriptionsUrl());
        }).invoke();
      }).onErrorReturn((Throwable err) -> null);
    }).takeUntil((sub) -> {
      // The stream completes on the first finished status, which triggers completeRefreshUser. The
      // only error that reaches the subscriber is the timeout.
      return sub != null && Objects.equal(sub.getStatus(), "finished");
    }).subscribe(Actions.empty(), (Throwable err) -> {
      showVerifySubscriptionError(err);
    }, () -> {
      completeRefreshUser();
    });
  }

  final void showVerifySubscriptionError(Throwable error) {
    final String message = "校验失败订单状态失败\n如果您已经支付成功,请稍后刷新(重新登录)\n如刷新后依旧失败,请与我们联系\n您的订单号为: ";
    // This is posted to the UI thread because interval emits off the main thread. Closing the
    // dialog finishes the activity.
    runOnUiThread(() -> {
      showErrorDialog(message + subscription.getNo());
      currentDialog.setOnDismissListener((di) -> finish());
    });
  }

  final void completeRefreshUser() {
    runOnBackgroundWithErrorHandle(() -> {
      return buildAuthorizedRequest(UserMeRequest.class, null).invoke();
    }, (User user) -> {
      hideCurrentDialog();
      session().refresh(user);
      finish();
    });
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    if (intentInBottomOutBottom) {
      overridePendingTransition(R.anim.activity_slide_in_from_bottom, R.anim.activity_slide_out_from_bottom);
    }
  }

  @Override
  public void onRefresh() {
    runOnBackgroundWithErrorHandle(() -> {
      return buildAuthorizedRequest(MemberSubscriptionGetRequest.class, (request) -> {
        request.prepare(subscription, student.getMemberSubscriptionsUrl());
      }).invoke();
    }, this::handleSubscription);
  }

  final void handleSubscription(Subscription subscription) {
    updateSubscription(subscription);
    // The refresh spinner is stopped through the layout's message queue.
    swipeToLoadLayout.post(() -> {
      swipeToLoadLayout.setRefreshing(false);
    });
  }
}
