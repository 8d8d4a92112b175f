/*
 * Keeps nothing: reads return null, keys are empty, writes and removals are dropped, and runBatch
 * does not call its block.
 */
package app.storage

import java.util.LinkedList

class NoOpStorage : Storage {
    override fun <T> get(key: String, transformer: Transformer<T>): T? {
        return null
    }

    override fun <T> put(key: String, o: T?, transformer: Transformer<T>) {
    }

    override fun runBatch(f: () -> Unit) {
        // noop
    }

    override fun keys(): Iterable<String> {
        return LinkedList()
    }

    override fun remove(key: String) {
    }

    override fun removeAll() {
    }
}
