/*
 * Wraps a reading record summary and stamps it with the server time parsed from the HTTP Date
 * header.
 */
package app.courseware

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import okhttp3.Headers

class ReadingRecordResponse(summary: ReadingRecordSummary, headers: Headers): BaseModel() {
    var interactiveReadingRecordSummary: ReadingRecordSummary = summary
    var responseDate: Date? = null

    init {
        var dateStr = headers["Date"]
        // Locale.US keeps English day and month names parsing on any device locale.
        var format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
        format.timeZone = TimeZone.getTimeZone("Etc/UTC")
        responseDate = format.parse(dateStr)
    }

}
