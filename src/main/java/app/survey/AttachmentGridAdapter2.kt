/*
 * Backs a grid with a list of media attachments: each cell loads the attachment's "thumb" version
 * with Glide, and tapping a cell opens an image screen with the attachment's original URL. Nothing
 * is cached between calls, and every cell is built fresh from the list.
 */
package app.survey

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import app.courseware.VersionedMedia
import app.util3.HttpRequests
import com.bumptech.glide.Glide
import com.ll100.leaf.R
import com.ll100.leaf.ui.common.testable.ImageDistinctActivity
import rt.Intents

class AttachmentGridAdapter2(
    val context: Context,
    val attachmentInfos: List<VersionedMedia>) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return attachmentInfos.size
    }

    override fun getItem(i: Int): VersionedMedia {
        return attachmentInfos[i]
    }

    /**
     * The item id is just the list position, so ids are not stable if the list changes.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, parent: ViewGroup): View {

        val attachment = attachmentInfos[i]

        // The passed-in view is not reused, so each call inflates a new cell.
        val view = inflater.inflate(R.layout.document_grid_item, null)
        val holder = ThumbnailHolder(view.findViewById(R.id.name_image_view))
        view.tag = holder

        val url = attachment.versionUrl("thumb")
        // The thumbnail address goes through HttpRequests.buildImageUrl before Glide gets it.
        val data = HttpRequests.buildImageUrl(url)

        val target = holder.itemNameImageView
        Glide.with(context).load(data).into(target)

        view.setOnClickListener { openImage(attachment, it) }

        return view
    }

    private fun openImage(attachment: VersionedMedia, view: View) {
        // Passes the full-size original under the "fileUrl" extra, not the thumbnail shown in the
        // grid.
        val intent = Intents.createIntent(context, ImageDistinctActivity::class.java, "fileUrl" to attachment.originalUrl())
        context.startActivity(intent)
    }

    inner class ThumbnailHolder(val itemNameImageView: ImageView)
}
