/*
 * Key-value store interface where each typed read and write takes a Transformer. preference binds
 * a key, and runBatch runs its block at once by default.
 */
package app.storage

interface Storage {

    operator fun <T> get(key: String, transformer: Transformer<T>): T?

    fun <T> put(key: String, o: T?, transformer: Transformer<T>)

    fun keys(): Iterable<String>

    fun remove(key: String)

    fun removeAll()

    fun <T> preference(key: String, transformer: Transformer<T>): Preference<T> {
        return Preference<T>(key, this, transformer)
    }

    fun runBatch(f: () -> Unit) {
        f()
    }
}
