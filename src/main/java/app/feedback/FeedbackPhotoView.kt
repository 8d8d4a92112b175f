/*
 * Shows a student's photo as a center-cropped, unanimated thumbnail. On tap, it starts
 * ImageDistinctActivity through the intent that rt.a_2.g builds, passing the image's original URL.
 */
package app.feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.courseware.VersionedMedia
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ll100.leaf.R
import com.ll100.leaf.ui.common.testable.ImageDistinctActivity
import binding.bindView as bindGroupView

class FeedbackPhotoView : LinearLayout {

    constructor(context: Context?) : super(context) {
        // The layout is inflated into this view in the constructor, so imageView can be found once
        // bindPhoto runs.
        LayoutInflater.from(context).inflate(R.layout.view_feedback_photo, this)
    }

    val imageView by bindGroupView<ImageView>(R.id.image_view)

    /**
     * Loads the "thumb" version for display, while the click handler passes originalUrl under the
     * "fileUrl" key.
     */
    fun bindPhoto(inputInfo: VersionedMedia) {
        val url = inputInfo.versionUrl("thumb")
        val options = RequestOptions().centerCrop()
        Glide.with(context)
            .load(url)
            .apply(options.dontAnimate())
            .into(imageView)

        imageView.setOnClickListener {
            openFullImage(inputInfo, it)
        }
    }

    private fun openFullImage(inputInfo: VersionedMedia, view: View) {
        context.startActivity(
            rt.a_2.g(
                context, ImageDistinctActivity::class.java,
                arrayOf("fileUrl" to inputInfo.originalUrl())
            )
        )
    }
}
