/*
 * Satisfies the Pusher interface with the channel name "default" and methods that do nothing.
 */
package app.push

class NoOpPushService : Pusher {
      override var pushChannel: String = "default"

      // empty implementation
      override fun enable() {
      }

      // empty implementation
      override fun clear() {
      }

      // empty implementation
      override fun updateTopics(topics: List<String>) {
      }
}
