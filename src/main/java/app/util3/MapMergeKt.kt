/*
 * Merges a list of maps into one HashMap, mutating it in place, so a key in a later map overwrites
 * the same key from an earlier one.
 */
package app.util3

fun <K, V> List<Map<K, V>>.mergeMaps(): Map<K, V> {
    var result = HashMap<K, V>()
    forEach { result = result.plusAll(it) }
    return result
}

fun <K, V> HashMap<K, V>.plusEntry(key: K, value: V): HashMap<K, V> {
    put(key, value)
    return this
}

fun <K, V> HashMap<K, V>.plusAll(map: Map<K, V>): HashMap<K, V> {
    putAll(map)
    return this
}
