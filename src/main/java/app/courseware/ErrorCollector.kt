/*
 * Collects validation errors keyed by field name, keeps a flat list of full messages in the order
 * they were added, and builds label-prefixed messages for one field. Call add to record an error
 * and clear to reset both collections; the names map of labels survives clear.
 */
package app.courseware

import java.util.ArrayList

class ErrorCollector : BaseModel() {
  var names: HashMap<String, String> = HashMap()
  var errors: HashMap<String, ArrayList<String>> = HashMap()
  var errorMessages: MutableList<String> = ArrayList()
  fun add(name: String, message: String, fullMessage: String) {
      // Creates the list on first use, so repeated messages for one name accumulate.
      errors[name] = errors[name] ?: ArrayList()
      errors[name]?.add(message)
      errorMessages.add(fullMessage)
  }
  fun clear() {
      errors.clear()
      errorMessages.clear()
  }

  fun firstErrorMessage() = errorMessages.first()

  // Only the first error entry is used; an excluded key yields an empty list.
  fun fullMessage(excludes: List<String>): List<String> {
      var messages = ArrayList<String>()
      for ((key, value) in errors) {
          if (excludes.contains(key)) return ArrayList()
          messages = ArrayList(value.size)
          for (v in value) {
              // A name with no label gets no prefix: the label "Email " with "is blank" gives
              // "Email is blank".
              messages.add((names[key]
                      ?: "") + v)
          }
          break
      }
      return messages
  }

  fun hasError(name: String) = errors[name] != null && !errors[name]!!.isEmpty()

  val isNotEmpty: Boolean
    get() = errorMessages.isNotEmpty()
}
