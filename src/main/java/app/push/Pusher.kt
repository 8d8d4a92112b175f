/*
 * pushChannel is mutable; PushManager sends it to the registrar along with the topics.
 */
package app.push

/**
 * A push provider of this device: its channel name, and the topics the device listens to.
 */
interface Pusher {
    var pushChannel: String

    fun enable()

    fun clear()

    fun updateTopics(topics: List<String>)
}
