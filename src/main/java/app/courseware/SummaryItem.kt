/*
 * No members beyond BaseModel's; it serves only as a type.
 */
package app.courseware

class SummaryItem : BaseModel()
