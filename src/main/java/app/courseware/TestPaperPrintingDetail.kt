package app.courseware

/** The printable paper, or null when it is not there (HTTP 404). */
class TestPaperPrintingDetail(val screenBook: ScreenBook?)
