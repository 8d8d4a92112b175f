// Stand-in for the renamed list-item interface of BaseRecyclerViewAdapterHelper (MultiItemEntity),
// which no registry here serves: an item that tells a multi-type list adapter its view type.
package de

interface ListItem {
    val itemType: Int
}
