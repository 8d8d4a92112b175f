// Stand-in for Ping++'s payment screen (a billing service, not served): it takes no payment and
// always answers "cancel", so nothing is ever bought through it.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
    finish();
  }
}
