/*
 * Maps one server string to one of the enum's constants, or to null.
 */
package app.util3

/**
 * An enum that reads its own constants from the server's strings; GsonEnumAdapter falls back to it.
 */
interface EnumDeserializer<E> {
    fun deserialize(jsonEnum: String): E?
}
