/*
 * Shows one image in a zoomable photo view under a black status bar, and closes when the image is
 * tapped. The image location comes from the fileUrl extra of the starting intent.
 */
package com.ll100.leaf.ui.common.testable

import android.graphics.Color
import android.os.Bundle
import app.annotation.Layout as Layout2
import binding.bindView as bindActivityView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.github.chrisbanes.photoview.PhotoView
import com.ll100.leaf.R
import com.ll100.leaf.common.UserBaseActivity
import util.ImageUrls

@Layout2(R.layout.layout_image_distinct)
class ImageDistinctActivity : UserBaseActivity() {
  private val photoView by bindActivityView<PhotoView>(R.id.iv_photo)


  override fun onRestoreSession(savedInstanceState: Bundle?) {
    super.onRestoreSession(savedInstanceState)
    val intent = intent
    // If the intent has no extras, this throws. If the activity is still active and fileUrl is
    // missing, the url!! below also throws.
    val bundle = intent.extras!!
    val url = bundle.getString("fileUrl")
    updateStatusBarColor(Color.BLACK)
    val glide: RequestManager
    // Glide loading is skipped when the activity is already finishing or destroyed, but the
    // tap-to-close listener is set either way.
    if (!isFinishingOrDestroyed()) {
      // Values that do not start with http go to Glide unchanged. Other values are first wrapped
      // by ImageUrls.create.
      if (!url!!.startsWith("http")) {
        glide = Glide.with(this)
        glide.load(url).into(photoView)
      } else {
        val glideUrl = ImageUrls.create(url)
        glide = Glide.with(this)
        glide.load(glideUrl).into(photoView)
      }
    }
    photoView.setOnClickListener {
      onBackPressed()
    }
  }
}
