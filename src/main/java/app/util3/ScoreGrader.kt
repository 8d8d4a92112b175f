/*
 * Converts a score against a total into a percent, a letter grade or a split number, and styles
 * the result as Android spannable text. gradeByStandard and buildStyledScore branch on the same
 * RankType values, so a grade Pair made for one standard should be styled with that same standard.
 * Letter pairs go to buildSuperscriptSpan, and number pairs go to buildScoreSpan, which adds a
 * trailing percent sign. buildScoreMap chains computeRatio and scoreRangeLabel into a map of
 * display values.
 */
package app.util3

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan

import java.math.BigDecimal
import java.util.regex.Pattern

import app.courseware.RankType

object ScoreGrader {

    fun buildStyledScore(
        standard: RankType,
        score: Pair<String, String?>
    ): SpannableStringBuilder {
        when (standard) {
            // rank and shanghai_rank yield letter grades, so their optional suffix is raised;
            // every other standard is treated as a number and gets a percent sign.
            RankType.rank, RankType.shanghai_rank -> {
                val result: SpannableStringBuilder = buildSuperscriptSpan(score)
                return result
            }

            else -> {
                val result: SpannableStringBuilder = buildScoreSpan(score)
                return result
            }
        }
    }

    fun buildScoreSpan(value: Pair<String, String?>): SpannableStringBuilder {
        val first = SpannableStringBuilder(value.first)
        val second = SpannableStringBuilder("%")
        // The percent sign shrinks to a third of the text size and the fractional part to half,
        // and the fraction goes before the sign, so the pair 87 and .5 renders as 87.5% with .5
        // and % smaller.
        second.setSpan(RelativeSizeSpan(0.33f), 0, second.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (value.second != null) {
            val third = SpannableStringBuilder(value.second ?: "")
            val factor: Float = 0.5f
            third.setSpan(RelativeSizeSpan(factor), 0, third.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val ssb = SpannableStringBuilder().append(first).append(third).append(second)
            return ssb
        } else {
            val ssb = SpannableStringBuilder().append(first).append(second)
            return ssb
        }
    }

    // Splits the number into its integer part and its optional fractional part
    fun parseAccuracy(accuracy: BigDecimal): Pair<String, String?> {
        // find searches the decimal string rather than matching all of it, so a minus sign is
        // skipped: -12.5 gives 12 and .5, and 80 gives 80 and null because group 2 is optional.
        val decimalPattern = Pattern.compile("(\\d+)(\\.\\d+)?")
        val decimalMatcher = decimalPattern.matcher(accuracy.toString())
        if (decimalMatcher.find()) {
            val groupResult = Pair(decimalMatcher.group(1), decimalMatcher.group(2))
            return groupResult
        }
        val plainText: String = accuracy.toString()
        val valueResult = Pair(plainText, null)
        return valueResult
    }

    fun letterGrade(accuracy: BigDecimal): Pair<String, String?> {
        val result: Pair<String, String?>
        // Thresholds are on a 0 to 100 percent scale and each test is strict less-than, so 60 is a
        // C, 84.99 is B with a plus and 95 is A with a plus.
        if (accuracy.compareTo(BigDecimal.ZERO) < 0) {
            result = Pair("E", null)
        } else {
            if (accuracy.compareTo(BigDecimal(60)) < 0) {
                result = Pair("D", null)
            } else {
                if (accuracy.compareTo(BigDecimal(70)) < 0) {
                    result = Pair("C", null)
                } else {
                    if (accuracy.compareTo(BigDecimal(80)) < 0) {
                        result = Pair("B", null)
                    } else {
                        if (accuracy.compareTo(BigDecimal(85)) < 0) {
                            result = Pair("B", "+")
                        } else {
                            if (accuracy.compareTo(BigDecimal(95)) < 0) {
                                result = Pair("A", null)
                            } else {
                                result = Pair("A", "+")
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    fun buildScoreMap(
        score: BigDecimal,
        totalScore: BigDecimal
    ): MutableMap<String, Any?> {
        // For 45 of 60 the ratio is 0.7500, the percent 75.0000, rounded to 75.00 and labelled
        // [70, 80); a zero total gives 0.00 and [0, 10).
        val accuracy = computeRatio(score, totalScore)
        val percent = accuracy.multiply(BigDecimal(100))
        val percentRounded = percent.setScale(2, BigDecimal.ROUND_HALF_UP)
        val label = scoreRangeLabel(percentRounded)
        // Keys are Chinese display strings for score, rate, total and band, and the map is mutable
        // so callers can add entries.
        val map = mutableMapOf<String, Any?>(
            "成绩" to score,
            "得分率" to percentRounded,
            "总分" to totalScore,
            "得分段" to label
        )
        return map
    }

    fun buildSuperscriptSpan(value: Pair<String, String?>): SpannableStringBuilder {
        val first = SpannableStringBuilder(value.first)
        val result: SpannableStringBuilder
        // With a suffix, only the suffix is raised, so B with + shows B and a superscript plus.
        // Without one, the letter builder is returned unstyled, and no percent sign is added in
        // either case.
        if (value.second != null) {
            val second = SpannableStringBuilder(value.second ?: "")
            val ss = SuperscriptSpan()
            val flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            second.setSpan(ss, 0, second.length, flags)
            result = SpannableStringBuilder().append(first).append(second)
        } else {
            result = first
        }
        return result
    }

    fun shanghaiGrade(accuracy: BigDecimal): Pair<String, String?> {
        val result: Pair<String, String?>
        // This scale is coarser than letterGrade: 70 up to 85 is B, 85 and above is A, and no
        // suffix is ever produced.
        if (accuracy.compareTo(BigDecimal.ZERO) < 0) {
            result = Pair("E", null)
        } else {
            if (accuracy.compareTo(BigDecimal(60)) < 0) {
                result = Pair("D", null)
            } else {
                if (accuracy.compareTo(BigDecimal(70)) < 0) {
                    result = Pair("C", null)
                } else {
                    if (accuracy.compareTo(BigDecimal(85)) < 0) {
                        result = Pair("B", null)
                    } else {
                        result = Pair("A", null)
                    }
                }
            }
        }
        return result
    }

    fun gradeByStandard(accuracy: BigDecimal, standard: RankType): Pair<String, String?> {
        when (standard) {
            RankType.rank -> {
                return letterGrade(accuracy)
            }

            RankType.shanghai_rank -> {
                return shanghaiGrade(accuracy)
            }

            else -> {
                // Any other standard returns the digits split, matching the else branch of
                // buildStyledScore.
                return parseAccuracy(accuracy)
            }
        }
    }

    fun parseGradeLevel(s: String?): Int {
        // A null input returns 13 straight away, skipping the offset; otherwise grade3 becomes 3
        // and the result is 9. Text left after removing grade that is not an integer throws
        // NumberFormatException.
        val grade: Int = s?.replace("grade", "")?.toInt() ?: return 13
        return 6 + grade
    }

    fun scoreRangeLabel(accuracy: BigDecimal): String {
        val label: String
        // Bands are half-open tens: 59.99 falls in [50, 60), anything at or above 100 is [100],
        // and negative values land in [0, 10).
        if (accuracy.compareTo(BigDecimal(10)) < 0) {
            label = "[0, 10)"
        } else {
            if (accuracy.compareTo(BigDecimal(20)) < 0) {
                label = "[10, 20)"
            } else {
                if (accuracy.compareTo(BigDecimal(30)) < 0) {
                    label = "[20, 30)"
                } else {
                    if (accuracy.compareTo(BigDecimal(40)) < 0) {
                        label = "[30, 40)"
                    } else {
                        if (accuracy.compareTo(BigDecimal(50)) < 0) {
                            label = "[40, 50)"
                        } else {
                            if (accuracy.compareTo(BigDecimal(60)) < 0) {
                                label = "[50, 60)"
                            } else {
                                if (accuracy.compareTo(BigDecimal(70)) < 0) {
                                    label = "[60, 70)"
                                } else {
                                    if (accuracy.compareTo(BigDecimal(80)) < 0) {
                                        label = "[70, 80)"
                                    } else {
                                        if (accuracy.compareTo(BigDecimal(90)) < 0) {
                                            label = "[80, 90)"
                                        } else {
                                            if (accuracy.compareTo(BigDecimal(100)) < 0) {
                                                label = "[90, 100)"
                                            } else {
                                                label = "[100]"
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return label
    }

    fun computeRatio(score: BigDecimal, totalScore: BigDecimal): BigDecimal {
        val result: BigDecimal
        // compareTo ignores scale, so a total of 0.00 also counts as zero and avoids a division
        // error.
        if (totalScore.compareTo(BigDecimal.ZERO) == 0) {
            result = BigDecimal.ZERO
        } else {
            // Divides to scale 4 with rounding mode 4, ROUND_HALF_UP, so 2 of 3 gives 0.6667.
            val divided = score.divide(totalScore, 4, 4)
            result = divided
        }
        return result
    }
}
