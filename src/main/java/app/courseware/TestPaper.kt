package app.courseware

/** The test paper: TestPaper3 under the name most callers use. */
typealias TestPaper = TestPaper3
