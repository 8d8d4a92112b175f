/*
 * Binds one key and transformer to a Storage; getAndRemove reads the value before deleting the
 * key.
 */
package app.storage

class Preference<T>(val key: String, val storage: Storage, val transformer: Transformer<T>) {

    fun get(): T? {
        return storage[key, transformer]
    }

    fun set(value: T?) {
        storage.put(key, value, transformer)
    }

    fun getAndRemove(): T? {
        val result = get()
        storage.remove(key)
        return result
    }
}
