package app.courseware

/** A notice as the notice requests return it: list item and detail in one, the full Notice. */
open class NoticeInfo : Notice()
