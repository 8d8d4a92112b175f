/*
 * Puts an in-memory layer in front of a persistent Storage. Reads try memory first and fill it on
 * a miss, while writes and removals go to both.
 */
package app.storage

class CachingStorage(private var persistentStorage: Storage) : Storage {

    private var memoryCache: Storage = MemoryStorage()

    override fun <T> get(key: String, transformer: Transformer<T>): T? {
        // Only non-null persistent results are cached, so a missing key is looked up in persistent
        // storage every time.
        return memoryCache[key, transformer] ?: persistentStorage[key, transformer]?.also {
            memoryCache.put(key, it, transformer)
        }
    }

    override fun <T> put(key: String, o: T?, transformer: Transformer<T>) {
        memoryCache.put(key, o, transformer)
        persistentStorage.put(key, o, transformer)
    }

    override fun keys(): Iterable<String> {
        return persistentStorage.keys()
    }

    override fun remove(key: String) {
        persistentStorage.remove(key)
        memoryCache.remove(key)
    }

    override fun removeAll() {
        keys().forEach { persistentStorage.remove(it) }
        memoryCache.removeAll()
    }
}
