/*
 * Keeps values as they are in a HashMap and ignores the transformer. get casts them back
 * unchecked, so a wrong T fails only where the value is used.
 */
package app.storage

class MemoryStorage(private var values: HashMap<String, Any> = HashMap()) : Storage {
    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: String, transformer: Transformer<T>): T? {
        return values[key] as T?
    }

    override fun <T> put(key: String, o: T?, transformer: Transformer<T>) {
        // Putting null removes the key, so the map holds no nulls.
        if (o == null) {
            values.remove(key)
        } else {
            values[key] = o as Any
        }
    }

    override fun keys(): Iterable<String> {
        return values.keys
    }

    override fun remove(key: String) {
        values.remove(key)
    }

    override fun removeAll() {
        values.clear()
    }
}
