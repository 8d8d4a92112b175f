/*
 * An empty BaseModel subclass, kept as its own type.
 */
package app.courseware

class ListenTextRecordSummary : BaseModel()
