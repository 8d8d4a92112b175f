package app.session

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Splits a list of totalCount items into 1-based pages of pageSize items, each served by its own
 * PagedLoader, and routes an item index to the loader that owns it. createPages must run after the
 * count is known, because later setTotalCount calls do not add or remove loaders.
 */
class PageController<T>(pageSize: Int, totalCount: Int) {
    var pageSize: Int = 50
    private var totalCount: Int = totalCount
    var pages: MutableList<PagedLoader<T>> = ArrayList<PagedLoader<T>>()

    init {
        this.pageSize = pageSize;
    }

    /**
     * Negative stored counts read as 0 here, while getStoredCount returns the raw value.
     */
    fun getTotalCount(): Int
    {
        if (this.totalCount > 0){
            return this.totalCount
        }
        return 0
    }

    fun getStoredCount(): Int
    {
        return totalCount
    }

    fun getPageNumber(position: Int): Int {
        return position / this.pageSize + 1
    }

    /**
     * An empty list still gives one page. With pageSize 50, a total of 100 gives 2 pages and 101
     * gives 3.
     */
    fun getPageCount(): Int {
        if(this.isEmpty()){
            return 1
        }
        if (this.getTotalCount() % this.pageSize == 0){
            return (this.getTotalCount() / this.pageSize)
        }
        return (this.getTotalCount() / this.pageSize) + 1
    }

    fun getPageOffset(pageNumber: Int): Int {
        return ((pageNumber - 1) * this.pageSize)
    }

    fun isEmpty(): Boolean
    {
        return this.getTotalCount() == 0
    }

    fun createPages(loader: BiFunction<Int, Int, Observable<ArrayList<T>>>){
        val pageCount = getPageCount()
        for(idx in 1..pageCount)
        {
            val offset = this.getPageOffset(idx)
            this.pages.add(PagedLoader(offset, this.pageSize, loader))
        }
    }

    fun requestItem(index: Int, delay: Long, callback: (T) -> Unit)
    {
        // With pageSize 50, index 120 maps to page 3, offset 100 and local index 20 in pages[2].
        // An index past the created pages throws.
        val pageNumber = this.getPageNumber(index)
        val offset = this.getPageOffset(pageNumber)
        pages[pageNumber - 1].requestItem(index - offset, delay, callback)
    }

    fun removeCallback(callback: Any?){
        for (page in this.pages)
        {
            page.removeCallback(callback)
        }
    }

    fun setTotalCount(totalCount: Int)
    {
        this.totalCount = totalCount
    }

}
