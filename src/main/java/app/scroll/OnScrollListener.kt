/*
 * Scroll and visibility callbacks; both default to doing nothing.
 */
package app.scroll

interface OnScrollListener {
    fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
    }

    fun onVisibilityChanged(visible: Boolean) {
    }
}
