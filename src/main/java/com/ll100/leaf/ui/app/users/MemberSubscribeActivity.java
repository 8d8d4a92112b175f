/*
 * Lets a student buy membership in units chosen on a number picker, then passes the created
 * subscription to the next screen. initData loads the unit price of the MEMBER_180 commodity in
 * the background, and requestSuccessHandle stores it in price. Each picker change recomputes the
 * total and the expiry preview from that price. The purchase button sends the picker value to the
 * student's member-subscriptions URL, and createSubscription opens MemberSubscriptionActivity with
 * the result and closes this screen.
 */
package com.ll100.leaf.ui.app.users;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.ll100.leaf.R;
import com.ll100.leaf.client.CommodityRequest;
import com.ll100.leaf.client.MemberSubscriptionCreateRequest;
import com.ll100.leaf.model.Commodity;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.model.Subscription;
import com.ll100.leaf.ui.app.UserBaseActivity;
import com.ll100.leaf.ui.widget.NumberPickerView;

import java.math.BigDecimal;

public class MemberSubscribeActivity extends UserBaseActivity {
  @Bind(R.id.vip_recharge_numberpicker) NumberPickerView numberPickerView;
  @Bind(R.id.vip_recharge_discount_price) TextView disCountTextView;
  @Bind(R.id.vip_recharge_expiration_tv) TextView expirationTextView;
  @Bind(R.id.vip_recharge_purchase) Button purchaseButton;
  private BigDecimal price;
  private Student student;

  @Override
  protected void initViews() {
    initContentViewWithBind(R.layout.activity_vip_recharge);
  }

  @Override
  protected void initData() {
    // The student is kept so the purchase request can post to its member-subscriptions URL.
    student = requireStudent();

    setToolbarTitle("开通会员");
    showProgressDialog("正在加载数据");

    // Each purchased unit extends the membership by 180 days
    expirationTextView.setText(session().student().increaseErrorbagExpiredAtToChinese(180));

    runOnBackgroundWithErrorHandle(() -> {
      return buildAuthorizedRequest(CommodityRequest.class, request -> request.prepare("MEMBER_180")).invoke();
    }, commodity -> {
      requestSuccessHandle(commodity);
    });

    numberPickerView.setCallback(selectNumber -> {
      // The total is unit price times unit count; for example a price of 30 with 3 units shows
      // ¥90.
      disCountTextView.setText("¥" + price.multiply(BigDecimal.valueOf(selectNumber)));
      // The expiry preview scales with the count; for example 2 units extends the date by 360
      // days.
      expirationTextView.setText(session().student().increaseErrorbagExpiredAtToChinese(selectNumber * 180));
    });
    purchaseButton.setOnClickListener(v -> {
      showProgressDialog("正在创建订单");
      runOnBackgroundWithErrorHandle(() -> {
        return buildAuthorizedRequest(MemberSubscriptionCreateRequest.class, request -> request.prepare(numberPickerView.value(), student.getMemberSubscriptionsUrl())).invoke();
      }, subscription -> {
        createSubscription(subscription);
      });
    });

  }

  void requestSuccessHandle(Commodity commodity) {
    hideCurrentDialog();
    this.price = commodity.getPrice();
    disCountTextView.setText("¥" + price);
  }

  void createSubscription(Subscription subscription) {
    hideCurrentDialog();

    Bundle bundle = new Bundle();
    bundle.putSerializable("subscription", subscription);
    // The subscription travels in the bundle as a Serializable under the key "subscription".
    this.intentInBottomOutBottomWithBundle(MemberSubscriptionActivity.class, bundle);
    this.finish();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // After the base dialog handling runs, any dialog button closes this screen.
    super.onClick(dialog, which);
    finish();
  }
}
