/*
 * Implements the Heytap push result callbacks with empty bodies, so subclasses of this open class
 * can override only the events they need.
 */
package app.push

import com.heytap.msp.push.callback.ICallBackResultService

open class HeytapPushCallback : ICallBackResultService {
    override fun onRegister(responseCode: Int, regId: String) {}

    override fun onUnRegister(responseCode: Int) {}

    override fun onSetPushTime(responseCode: Int, pushTime: String?) {}

    override fun onGetPushStatus(responseCode: Int, status: Int) {}

    override fun onGetNotificationStatus(responseCode: Int, status: Int) {}
}
