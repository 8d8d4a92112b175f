/*
 * Holds no fields; only its type sets it apart from BaseModel.
 */
package app.courseware

class ReadingRecordSummary : BaseModel()
