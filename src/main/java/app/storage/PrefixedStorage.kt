/*
 * Namespaces another Storage by putting a prefix before every key. For example, prefix "user."
 * turns key "name" into "user.name", and keys() lists only matching entries with the prefix
 * removed.
 */
package app.storage

class PrefixedStorage(private var storage: Storage, private var prefix: String = "") : Storage {
    override fun <T> get(key: String, transformer: Transformer<T>): T? {
        return storage[prefix + key, transformer]
    }

    override fun <T> put(key: String, o: T?, transformer: Transformer<T>) {
        storage.put(prefix + key, o, transformer)
    }

    /**
     * With the default empty prefix every key matches, so removeAll clears the whole underlying
     * storage.
     */
    override fun keys(): Iterable<String> {
        return storage
                .keys()
                .filter { it.startsWith(prefix) }
                .map { it.removePrefix(prefix) }
    }

    override fun remove(key: String) {
        storage.remove(prefix + key)
    }

    override fun removeAll() {
        // Clears only prefixed keys from the underlying storage.
        keys().toList().forEach { remove(it) }
    }
}
