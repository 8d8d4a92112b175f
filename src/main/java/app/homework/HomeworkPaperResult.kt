package app.homework

/** The homework paper, or null when the student has none yet (HTTP 404). */
class HomeworkPaperResult(val homeworkPaper: HomeworkPaper?)
