/*
 * Groups items into lists keyed by keySelector, keeping insertion order within each list so
 * findLast returns the newest item and addFirst prepends. Lookups of absent keys give null or a
 * new empty list without storing it.
 */
package app.courseware

class GroupingIndex<K, T>(action: (T) -> K) {

    /**
     * Replacing keySelector after items are added does not move them, so later add and remove
     * calls may use different buckets.
     */
    var keySelector: (T) -> K = action

    var groups: MutableMap<K, MutableList<T>> = HashMap()

    fun findLast(key: K): T? {
        val groups = this.groups[key]
        groups ?: return null
        return groups.lastOrNull()
    }

    fun getAll(key: K): List<T> {
        val results = this.groups[key]
        return results ?: ArrayList()
    }

    fun add(item: T) {
        val group = keySelector(item)
        val groups = this.groups[group] ?: ArrayList()
        groups.add(item)
        this.groups[group] = groups
    }

    fun remove(item: T) {
        val group = keySelector(item)
        val groups = this.groups[group] ?: ArrayList()
        if (groups.isNotEmpty()) {
            groups.remove(item)
        }
        // The list is always written back, so removing from an absent key stores an empty list
        // under that key.
        this.groups[group] = groups
    }

    fun addFirst(item: T) {
        val group = keySelector(item)
        val groups = this.groups[group] ?: ArrayList()
        groups.add(0, item)
        this.groups[group] = groups
    }
}
