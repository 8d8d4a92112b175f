/*
 * Runs the membership screens as a logged-in student against the server replacement. Each test
 * checks membership both in the local session and in a fresh copy from the server. serverCopy goes
 * through UserMeRequest with the application's token holder, so it reflects what the server stored
 * rather than the cached session. One test takes the free-trial path. The other goes from the
 * price screen through order creation to the payment activity and feeds an unpaid result back.
 */
package com.ll100.leaf.ui.app;

import static com.ll100.leaf.ui.app.SessionActivityTest.errorMessage;
import static com.ll100.leaf.ui.app.UserAccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ll100.leaf.R;
import com.ll100.leaf.client.BaseRequest;
import com.ll100.leaf.client.UserMeRequest;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.model.Subscription;
import com.ll100.leaf.ui.app.users.MemberExpiredActivity;
import com.ll100.leaf.ui.app.users.MemberSubscribeActivity;
import com.ll100.leaf.ui.app.users.MemberSubscriptionActivity;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberTest extends OldScreenTestCase {

  Student serverCopy() throws Exception {
    // The cast holds because every test here logs in as "student".
    return (Student) BaseRequest.newRequest(UserMeRequest.class, request -> request.setTokenHolder(application().tokenHolder)).invoke();
  }

  @Test
  public void freeTrialMakesTheStudentAMember() throws Exception {
    logIn("student");
    MemberExpiredActivity activity = Robolectric.buildActivity(MemberExpiredActivity.class).setup().get();
    // The offer text arrives from the server, so the tap has to wait for it.
    waitFor(() -> text(activity, R.id.vip_achieve_expiration_tv).contains("免费试用30天"));
    activity.findViewById(R.id.vip_achieve_expiration_buy).performClick();
    waitFor(activity::isFinishing);
    assertFalse(application().session.student().isMemberExpired());
    assertFalse(serverCopy().isMemberExpired());
  }

  @Test
  public void buyingShowsThePriceCreatesTheOrderAndAnUnpaidAnswerLeavesTheMembershipAlone() throws Exception {
    logIn("student");
    MemberSubscribeActivity subscribe = Robolectric.buildActivity(MemberSubscribeActivity.class).setup().get();
    // One unit shows ¥30.00; the plus button raises the quantity to 2, giving ¥60.00.
    waitFor(() -> text(subscribe, R.id.vip_recharge_discount_price).equals("¥30.00"));
    subscribe.findViewById(R.id.numberpicker_view_plus).performClick();
    assertEquals("¥60.00", text(subscribe, R.id.vip_recharge_discount_price));
    subscribe.findViewById(R.id.vip_recharge_purchase).performClick();
    waitFor(subscribe::isFinishing);
    // The created order reaches the next screen as a serialized Subscription extra with quantity 2
    // and total "60.00".
    Intent order = shadowOf(subscribe).getNextStartedActivity();
    Subscription subscription = (Subscription) order.getSerializableExtra("subscription");
    assertEquals(2, subscription.getQuantity());
    assertEquals("60.00", subscription.getTotalPrice());

    MemberSubscriptionActivity pay = Robolectric.buildActivity(MemberSubscriptionActivity.class, order).setup().get();
    pay.findViewById(R.id.vip_achieve_expiration_buy).performClick();
    waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
    Intent payment = shadowOf(pay).getNextStartedActivity();
    // The charge extra is the server's JSON for the order, which still reads paid false.
    assertTrue(payment.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("\"paid\":false"));
    // The payment activity is only created. Its result code and Intent are then delivered to the
    // pay screen through receiveResult, the way the system would return an activity result.
    PaymentActivity service = Robolectric.buildActivity(PaymentActivity.class, payment).create().get();
    shadowOf(pay).receiveResult(payment, shadowOf(service).getResultCode(), shadowOf(service).getResultIntent());
    // An unpaid result shows the cancellation message and leaves membership expired both in the
    // session and on the server.
    waitFor(() -> "已取消购买".equals(errorMessage()));
    assertTrue(application().session.student().isMemberExpired());
    assertTrue(serverCopy().isMemberExpired());
  }
}
