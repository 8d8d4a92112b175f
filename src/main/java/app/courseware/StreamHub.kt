/*
 * Broadcasts additions, front insertions and removals to each registered GroupingIndex, and
 * register builds an index from a key function and subscribes it.
 */
package app.courseware

class StreamHub<T> {
  var streams = mutableListOf<GroupingIndex<*, T>>()

  fun fireChange(item: T) {
    streams.forEach { stream ->
      stream.add(item)
    }
  }

  fun fireAddFirst(item: T) {
    streams.forEach { stream ->
      stream.addFirst(item)
    }
  }

  fun fireRemove(item: T) {
    streams.forEach { stream ->
      stream.remove(item)
    }
  }

  /**
   * An index registered later does not receive items fired before it was registered.
   */
  fun <K> register(action: (T) -> K): GroupingIndex<K, T> {
    val index = GroupingIndex<K, T>(action)
    streams.add(index)
    return index
  }
}
