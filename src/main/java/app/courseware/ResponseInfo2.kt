/*
 * Wraps an answer sheet summary with the server time parsed from an HTTP response's Date header.
 */
package app.courseware

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import okhttp3.Headers

class ResponseInfo2(summary: AnswerSheetSummary, headers: Headers): BaseModel() {
    var answerSheetInfoSummary: AnswerSheetSummary = summary
    var responseDate: Date? = null

    init {
        val dateString = headers["Date"]
        // Matches the HTTP Date header format, and uses the US locale so English day and month
        // names parse.
        val dateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("Etc/UTC")
        responseDate = dateFormat.parse(dateString)
    }
}
