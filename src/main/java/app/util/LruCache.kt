/*
 * Wraps an access-ordered LinkedHashMap, so get and put move a key to the end and entries iterates
 * from least to most recently used.
 */
package app.util

class LruCache<K : Any, V : Any>(
  initialCapacity: Int = 16,
  loadFactor: Float = 0.75f
) {
  // Access-ordered, so iteration runs from least to most recently used.
  private val map = LinkedHashMap<K, V>(initialCapacity, loadFactor, true)

  val entries: MutableSet<MutableMap.MutableEntry<K, V>>
    get() = map.entries

  /**
   * Copies entries in the source's recency order into a new map with the default capacity and load
   * factor.
   */
  constructor(original: LruCache<out K, V>) : this() {
    for ((key, value) in original.entries) {
      put(key, value)
    }
  }

  fun get(key: K): V? {
    return map[key]
  }

  fun isEmpty(): Boolean {
    return map.isEmpty()
  }

  fun put(key: K, value: V): V? {
    return map.put(key, value)
  }

  fun remove(key: K): V? {
    return map.remove(key)
  }
}
