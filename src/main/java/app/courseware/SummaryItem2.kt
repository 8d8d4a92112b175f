/*
 * Likewise empty: a separate BaseModel subclass with no members.
 */
package app.courseware

class SummaryItem2 : BaseModel()
