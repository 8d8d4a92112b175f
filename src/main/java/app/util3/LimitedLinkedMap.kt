package app.util3

import java.util.LinkedHashMap

class LimitedLinkedMap<T>(val maxSize: Int?) : LinkedHashMap<Any, T>() {
  // Drops the eldest entry once maxSize is exceeded
  override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Any, T>): Boolean {
    // A null maxSize never evicts. Default LinkedHashMap ordering means the oldest inserted entry
    // goes first, not the least recently used.
    return maxSize != null && size > maxSize
  }
}
