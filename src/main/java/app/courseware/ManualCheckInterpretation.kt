package app.courseware

/** The manual-check interpretation of a paper, or null when there is none (HTTP 404). */
class ManualCheckInterpretation(val questionExtras: QuestionExtras?)
