package app.survey

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.courseware.PageState
import app.courseware.UploadState
import app.util3.DisplayUtils
import com.bumptech.glide.Glide
import com.ll100.leaf.R
import com.ll100.leaf.ui.common.testable.ImageDistinctActivity
import java.io.File
import kt.a0_2
import qd.i_2

class AttachmentAdapter(
    val context: Context,
    val attachments: List<Pair<File, PageState>>,
    val count: Int,
    val deleteCallback: (input: Pair<File, PageState>) -> Unit
) : RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder>() {
    /**
     * When `count` is larger than attachments.size, the extra positions become placeholders. When
     * it is smaller, the trailing attachments are never shown.
     */
    override fun getItemCount(): Int {
        return count
    }

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        // The width is recomputed from the screen width on every bind. The result of
        // findOptimalSize is treated as dp and converted to pixels.
        holder.itemView.layoutParams.width = DisplayUtils.dpToPx(context, DisplayUtils.findOptimalSize(95f, 120f, a0_2.n(context, DisplayUtils.getScreenWidth(context)) - 20, 15f, 0.15f))
        with(holder) {

            if (position < attachments.size) {
                deleteButton.visibility = View.VISIBLE

                val input = attachments.get(position)
                val file0 = input.first
                picView.setOnClickListener {
                    context.startActivity(rt.a_2.g(context, ImageDistinctActivity::class.java, arrayOf("fileUrl" to "file://" + file0.absolutePath)))
                }
                // The delete button is hidden while the file is uploading, so an upload in
                // progress cannot be removed from this cell.
                if (input.second.state == UploadState.uploading) {
                    deleteButton.visibility = View.GONE
                } else {
                    deleteButton.visibility = View.VISIBLE
                }
                // The callback receives the whole file and state pair. The caller must update the
                // data and notify the adapter itself.
                deleteButton.setOnClickListener {
                    deleteCallback(input)
                }
                Glide.with(itemView.context).load(file0).apply(i_2().F().i()).into(picView)

                stateView.visibility = View.VISIBLE
                // A finished upload shows no indicator and a failed one shows the failure icon.
                // Any other state, including uploading, shows the progress bar.
                when (input.second.state) {
                    UploadState.finished -> {
                        pendingView.visibility = View.GONE
                        failedView.visibility = View.GONE
                    }
                    UploadState.failed -> {
                        pendingView.visibility = View.GONE
                        failedView.visibility = View.VISIBLE
                    }
                    else -> {
                        pendingView.visibility = View.VISIBLE
                        failedView.visibility = View.GONE
                    }
                }
            } else {
                // Recycled holders may still hold a previous attachment, so the image and click
                // listener are cleared to stop a placeholder from showing or opening an old file.
                deleteButton.visibility = View.GONE
                stateView.visibility = View.GONE
                Glide.with(itemView.context).clear(picView)
                picView.setOnClickListener(null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return AttachmentViewHolder(inflater.inflate(R.layout.view_document_cell_item, parent, false))
    }

    /**
     * Each view is looked up once when the holder is created and then reused on every bind.
     */
    inner class AttachmentViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val picView: ImageView = itemView.findViewById(R.id.pic_iv)
        val deleteButton: ImageView = itemView.findViewById(R.id.delete_button)
        val stateView: RelativeLayout = itemView.findViewById(R.id.state_view)
        val pendingView: ProgressBar = itemView.findViewById(R.id.pending_view)
        val failedView: ImageView = itemView.findViewById(R.id.failed_view)
    }

}
