package app.courseware

/** A teacher-uploaded raw document: the Upload that the pages make. */
typealias RawDocument = Upload
