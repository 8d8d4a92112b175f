/*
 * Turns money, dates, fractional scores and second counts into display strings. Each call builds a
 * fresh formatter, and dates use the Chinese locale.
 */
package app.util3

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.apache.commons.math3.fraction.BigFraction

object DateFormatter {
    val datePattern = "yyyy-MM-dd"
    val chineseDatePattern = "yyyy年MM月dd日"
    val dateTimePattern = "yyyy-MM-dd HH:mm"
    val monthDayPattern = "MM-dd"

    fun formatYen(bigDecimal: BigDecimal): String {
        // The pattern #.## keeps at most two decimals and drops trailing zeros, so 12.50 becomes ¥
        // 12.5 and 3 becomes ¥ 3.
        val formattedValue = DecimalFormat("#.##").format(bigDecimal)
        return "¥ $formattedValue"
    }

    fun formatDate(date: Date, pattern: String): String {
        val sdf = SimpleDateFormat(pattern, Locale.CHINA)
        return sdf.format(date)
    }

    fun formatChineseDate(date: Date, pattern: String): String {
        val sdf = SimpleDateFormat(pattern, Locale.CHINA)
        return sdf.format(date)
    }

    // Splits a count of seconds into minutes and seconds
    fun formatDuration(durationMs: Long): String {
        // For 125 this gives 2 minutes and 5 seconds, printed as 2:05; the Chinese variant below
        // splits the same way.
        val minutes = durationMs / 60
        val seconds = durationMs - minutes * 60
        return String.format("%d:%02d", minutes, seconds)
    }

    fun formatScore(score: BigFraction): String {
        // Floors the fraction to four places, then formats to one decimal, so 7/3 becomes 2.3333
        // and then 2.3.
        return DecimalFormat("#.#").format(score.bigDecimalValue(4, BigDecimal.ROUND_FLOOR))
    }

    fun formatDurationChinese(durationMs: Long): String {
        val minutes = durationMs / 60
        val seconds = durationMs - minutes * 60
        return String.format("%d 分 %02d 秒", minutes, seconds)
    }

}
