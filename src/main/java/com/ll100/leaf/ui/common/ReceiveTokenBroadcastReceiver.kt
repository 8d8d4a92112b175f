/*
 * Receives a broadcast with "token" and "pusher" strings and passes them to updatePusher only when
 * both are present. The result is subscribed without handlers, so its outcome is ignored.
 */
package com.ll100.leaf.ui.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ll100.leaf.MainApplication

class ReceiveTokenBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val application = context.applicationContext as MainApplication
        val token = intent.extras?.getString("token")
        val options = intent.extras?.getString("pusher")

        if (token != null && options != null) {
            application.smallCoinManager.client.updatePusher(token, options).subscribe()
        }
    }
}
