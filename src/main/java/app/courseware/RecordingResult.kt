package app.courseware

/** The submitted record, or null when there is none (HTTP 404). */
class RecordingResult(val recording: Recording?)
