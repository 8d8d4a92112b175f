/*
 * Pairs a recording-submission summary with the server time parsed from the HTTP Date header.
 */
package app.courseware

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import okhttp3.Headers

/*
 * 存储录音提交返回结果
 * */

class ListenTextRecordResponse @Throws(ParseException::class) constructor(summary : ListenTextRecordSummary, headers : Headers) : BaseModel() {
    var responseDate : Date? = null
    var listenTextRecordSummary : ListenTextRecordSummary
    init {
        listenTextRecordSummary = summary
        val dateString = headers.get("Date")
        // Expects the RFC 1123 style used by HTTP Date headers; Locale.US keeps the day and month
        // names in English whatever the device locale.
        val formatter = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
        formatter.timeZone = TimeZone.getTimeZone("Etc/UTC")
        // A malformed header makes the constructor throw ParseException, as it declares.
        responseDate = formatter.parse(dateString)
    }

}
