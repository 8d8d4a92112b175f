/*
 * timestamp is taken when the entry is built and stays mutable.
 */
package app.util3

/**
 * One value that ObjectCache keeps on disk, with the time it was stored in milliseconds.
 */
class CacheEntry<T>(var key: String, var value: T) {
    var timestamp: Long = System.currentTimeMillis()
}
