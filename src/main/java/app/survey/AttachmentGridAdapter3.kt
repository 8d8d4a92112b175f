/*
 * Grid adapter that inflates a new item view for each position and ignores convertView. Media with
 * at least one version show their "thumb" URL through Glide, and tapping them opens
 * ImageDistinctActivity with the original URL.
 */
package app.survey

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import app.courseware.VersionedMedia
import com.bumptech.glide.Glide
import com.ll100.leaf.R
import com.ll100.leaf.ui.common.testable.ImageDistinctActivity

class AttachmentGridAdapter3(val context: Context, val attachmentInfos: List<VersionedMedia>, val itemClickEvent: () -> Unit) : BaseAdapter() {
  private val inflater: LayoutInflater = LayoutInflater.from(context)

  override fun getItem(position: Int): VersionedMedia {
    return attachmentInfos[position]
  }

  override fun getCount(): Int {
    return attachmentInfos.size
  }

  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    val attachment = attachmentInfos[position]
    // The view is inflated with a null parent, so layout params declared on the XML root are not
    // applied to it.
    val view: View = inflater.inflate(R.layout.item_document_grid_self_print, null)
    view.setOnClickListener { itemClickEvent() }
    val viewHolder = ViewHolder(
      itemNameImageView = view.findViewById(R.id.name_image_view)
    )
    view.tag = viewHolder

    if (attachment.versions.isNotEmpty()) {
      val url: String = attachment.versionUrl("thumb")
      Glide.with(context).load(url).into(viewHolder.itemNameImageView)

      // This replaces the earlier listener, because a view holds a single click listener.
      view.setOnClickListener {
        context.startActivity(rt.a_2.g(context, ImageDistinctActivity::class.java,
          arrayOf<Pair<String, Any?>>("fileUrl" to attachment.originalUrl())
        ))
      }
    }
    return view
  }

  internal inner class ViewHolder(val itemNameImageView: ImageView)
}
