/*
 * Keeps an ordered list of items and announces each change through a StreamHub before the list
 * itself is changed, covering appends, front inserts, removals and clearing.
 */
package app.courseware

open class ItemStore<T> {
    val index = StreamHub<T>()
    val items = ArrayList<T>()
    lateinit var idMap: GroupingIndex<Long, T>

    /**
     * onInit runs from this superclass constructor, so a subclass override executes before the
     * subclass's own property initializers.
     */
    init {
        onInit()
    }

    open fun onInit() {
    }

    public fun add(entity: T) {
        // Null entities are skipped; for others the change event fires before the item is
        // appended.
        entity?.let {
            index.fireChange(it)
            items.add(it)
        }
    }

    public fun addAll(data: List<T>) {
        data.forEach {
            add(it)
        }
    }

    public fun clear() {
        // A remove event fires for every current item before the list is emptied.
        items.forEach {
            index.fireRemove(it)
        }
        items.clear()
    }

    public fun remove(entity: T) {
        entity?.let {
            index.fireRemove(it)
            items.remove(it)
        }
    }

    public fun addFirst(entity: T?) {
        entity?.let {
            index.fireAddFirst(it)
            items.add(0, it)
        }
    }

    fun addAllFirst(entity: List<T>) {
        // Reversing before repeated front inserts keeps the batch in its given order at the head:
        // for [a, b], b goes in first, then a, giving a, b, then the old items.
        entity.reversed().forEach {
            addFirst(it)
        }
    }
}
