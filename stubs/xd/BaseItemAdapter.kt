// Stand-in for the app's renamed BaseRecyclerViewAdapterHelper adapter (xd.BaseItemAdapter): the
// library's BaseQuickAdapter under that name.
package xd

import com.chad.library.adapter.base.BaseQuickAdapter

typealias BaseItemAdapter<T, VH> = BaseQuickAdapter<T, VH>
