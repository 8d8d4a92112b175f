/*
 * Shows four speaking scores (fluency, integrity, accuracy, rhythm) in a horizontal row, each as a
 * rounded progress bar with a percentage label, all inflated from one layout in init. bindRecord
 * reads the rates from a Recording and hands them to setRates, which updates each bar and its
 * label together. setTextColors recolors every score label and title, and also every bar
 * background through setBarBackgroundColors, so a single call gives the whole widget one color.
 */
package com.ll100.leaf.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import binding.bindView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import app.courseware.Recording
import com.ll100.leaf.R as R2
import java.math.BigDecimal
import java.util.Locale

class ProcessView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val fluencyView by bindView<RoundCornerProgressBar>(R2.id.fluency_progress)
    val integrityView by bindView<RoundCornerProgressBar>(R2.id.integrity_progress)
    val accuracyView by bindView<RoundCornerProgressBar>(R2.id.accuracy_progress)
    val rhythmView by bindView<RoundCornerProgressBar>(R2.id.rhythm_progress)

    val fluencyScoreView by bindView<TextView>(R2.id.fluency_percent)
    val integrityScoreView by bindView<TextView>(R2.id.integrity_percent)
    val accuracyScoreView by bindView<TextView>(R2.id.accuracy_percent)
    val rhythmScoreView by bindView<TextView>(R2.id.rhythm_percent)


    /**
     * The first three rates are forced non-null with !!, so a Recording missing any of them throws
     * a NullPointerException here; only the rhythm rate may be null.
     */
    fun bindRecord(speakableRecord: Recording) {
        setRates(
            speakableRecord.rateFluency!!,
            speakableRecord.rateIntegrity!!,
            speakableRecord.rateAccuracy!!,
            speakableRecord.rateRhythm
        )
    }


    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R2.layout.view_process, this)
    }

    /**
     * Values are shown as given, not multiplied by 100. The US locale keeps the decimal separator
     * a dot, so the ".0" suffix can always be matched: 87.25 gives "87.3%", 90 gives "90.0" and
     * then "90%". A null value gives the fixed placeholder text with no percent sign.
     */
    fun formatPercent(decimal: BigDecimal?): String {
        if (decimal == null) {
            return "无"
        }
        return String.format(Locale.US, "%.1f", decimal).removeSuffix(".0") + "%"
    }

    fun setRates(
        fluency: BigDecimal,
        integrity: BigDecimal,
        accuracy: BigDecimal,
        rateRhythm: BigDecimal?
    ) {
        fluencyView.setProgress(fluency.toFloat())
        integrityView.setProgress(integrity.toFloat())
        accuracyView.setProgress(accuracy.toFloat())
        // A missing rhythm rate draws an empty bar, while its label shows the placeholder text
        // from formatPercent.
        rhythmView.setProgress(rateRhythm?.toFloat() ?: BigDecimal.ZERO.toFloat())
        fluencyScoreView.setText(formatPercent(fluency))
        integrityScoreView.setText(formatPercent(integrity))
        accuracyScoreView.setText(formatPercent(accuracy))
        rhythmScoreView.setText(formatPercent(rateRhythm))
    }

    val fluencyTitleView by bindView<TextView>(R2.id.textView_title)
    val integrityTitleView by bindView<TextView>(R2.id.textView_title_1)
    val accuracyTitleView by bindView<TextView>(R2.id.textView_title_2)
    val rhythmTitleView by bindView<TextView>(R2.id.textView_title_3)

    fun setTextColors(color: Int) {
        setBarBackgroundColors(color)
        fluencyScoreView.setTextColor(color)
        integrityScoreView.setTextColor(color)
        accuracyScoreView.setTextColor(color)
        rhythmScoreView.setTextColor(color)

        fluencyTitleView.setTextColor(color)
        integrityTitleView.setTextColor(color)
        accuracyTitleView.setTextColor(color)
        rhythmTitleView.setTextColor(color)
    }

    fun setBarBackgroundColors(color: Int) {
        fluencyView.setProgressBackgroundColor(color)
        integrityView.setProgressBackgroundColor(color)
        accuracyView.setProgressBackgroundColor(color)
        rhythmView.setProgressBackgroundColor(color)
    }
}
