/*
 * Pass-through activity for a push message: it reads a JSON object from the "data" extra and hands
 * its "url" field, as a Uri, to the application's task runner. It finishes at once, whether or not
 * anything was dispatched.
 */
package com.ll100.leaf.ui.common

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.util3.JsonCodec
import com.ll100.leaf.MainApplication
import org.json.JSONObject

class HandlePushMessageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val rawData = intent.getStringExtra("data")
        if (rawData != null && JsonCodec.isJsonObjectString(rawData)) {
            val jsonObject = JSONObject(rawData)
            val url: String? = jsonObject.optString("url", null)
            if (url != null) {
                val application = application as MainApplication;
                val uri = Uri.parse(url)
                application.taskRunner.dispatch(uri)
            }
        }

        finish()
    }
}
