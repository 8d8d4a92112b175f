/*
 * Offers an update prompt at most once per calendar day per receiver instance. On a broadcast it
 * fetches release info from smallCoinManager with a 5-second timeout. When an upgrade is mandatory
 * or new releases are listed, it opens UpdateDialogActivity in a new task. Errors and timeouts are
 * dropped without effect.
 */
package com.ll100.leaf

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.ll100.leaf.ui.common.other.UpdateDialogActivity

import api.response.AppReleaseInfo

import java.util.concurrent.TimeUnit

import org.joda.time.LocalDate

import io.reactivex.rxjava3.functions.Consumer

class VersionBroadcastReceiver : BroadcastReceiver() {
  var lastCheckDate: LocalDate? = null

  companion object {
    val UPDATE_ACTION = "com.ll100.leaf.UPDATE"
    val TARGET_REVISION_KEY = "target_revision"

    private fun showUpdateDialog(
      receiver: VersionBroadcastReceiver,
      context: Context,
      appReleasePack: AppReleaseInfo,
    ) {
      receiver.lastCheckDate = LocalDate.now()

      if (appReleasePack.mustUpgrade || appReleasePack.newReleases.isNotEmpty()) {
        val intent = rt.a_2.g(
          context,
          UpdateDialogActivity::class.java,
          arrayOf("appReleasePack" to appReleasePack)
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
      }
    }
  }

  override fun onReceive(context: Context, intent: Intent) {
    // The date is set only when release info arrives: a 09:00 result makes an 18:00 broadcast
    // return here, but after a 09:00 timeout the 18:00 broadcast checks again.
    if (LocalDate.now() == lastCheckDate) {
      return
    }

    val app = context.applicationContext as MainApplication

    app.smallCoinManager.getEvents()
      .timeout(5, TimeUnit.SECONDS)
      .subscribe(
        Consumer { appReleasePack -> showUpdateDialog(this, context, appReleasePack) },
        Consumer { },
      )
  }
}
