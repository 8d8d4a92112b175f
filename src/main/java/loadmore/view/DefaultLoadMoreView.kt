/*
 * Supplies the load-more footer for the list adapter library. One layout is inflated into the
 * list, and one child view is picked out for each state: loading, complete, end and failed. The
 * library's base load-more view shows the view that matches the current state and hides the
 * others.
 */
package loadmore.view

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.R
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView as LoadMoreView
import com.chad.library.adapter.base.util.getItemView as inflate

class DefaultLoadMoreView : LoadMoreView() {
    /**
     * The library calls this to create the footer row inside the RecyclerView parent.
     */
    override fun getRootView(parent: ViewGroup): View {
        return parent.inflate(R.layout.brvah_quick_view_load_more)
    }

    /**
     * Each getter looks up its view by id in the inflated footer, so all four ids must exist in
     * brvah_quick_view_load_more.
     */
    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }
}
