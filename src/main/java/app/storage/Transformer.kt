/*
 * Both directions take and may give null.
 */
package app.storage

/**
 * Turns a stored value into the string a Storage keeps, and back.
 */
interface Transformer<T> {
    fun serialize(value: T?): String?

    fun deserialize(value: String?): T?
}
