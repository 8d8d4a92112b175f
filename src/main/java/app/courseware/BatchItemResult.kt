/*
 * status is a plain Int that starts at 0 until assigned.
 */
package app.courseware

/** One request's outcome in a batch: its HTTP status. */
class BatchItemResult : BaseModel() {
    var status: Int = 0
}
