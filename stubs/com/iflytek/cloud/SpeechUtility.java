// Stand-in for the iFlytek MSC speech SDK (a vendor jar, not served): the speech cloud is not
// rebuilt here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
  /**
   * The params are ignored here, while the real utility initialises the SDK from them.
   */
  public static SpeechUtility createUtility(Context context, String params) {
    return new SpeechUtility();
  }
}
