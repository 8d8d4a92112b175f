/*
 * Statistics over lists, used through the shared instance, which holds no state. Example:
 * selecting 1, 2 and 4 averages 7/3.
 */
package app.util3

class ListAggregates {

    /**
     * The mean of the selected values; an empty list gives 0.
     */
    fun <T> averageDouble(items: List<T>, selector: (T) -> Double): Double =
        if (items.isEmpty()) 0.0 else items.sumOf(selector) / items.size

    companion object {
        val instance = ListAggregates()
    }
}
