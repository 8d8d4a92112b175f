/*
 * Adds no fields or behaviour; it is only a distinct BaseModel type.
 */
package app.courseware

class AnswerSheetSummary : BaseModel()
