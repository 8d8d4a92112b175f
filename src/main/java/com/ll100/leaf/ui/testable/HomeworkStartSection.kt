/*
 * A start panel that inflates its own layout and gives the host its start button, reminder and
 * estimate text views, info area and content panel to fill. showEstimateTime writes the
 * courseware's estimated duration, formatted as Chinese text, after a fixed Chinese label.
 */
package com.ll100.leaf.ui.testable

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.courseware.Courseware
import app.util3.DateFormatter
import com.google.android.material.button.MaterialButton
import com.ll100.leaf.R as R2
import binding.bindView

class HomeworkStartSection : RelativeLayout {

    val startButton: MaterialButton by bindView(R2.id.homework_start_button)
    val remindInfoTextView: TextView by bindView(R2.id.speakable_records_size_text)
    val estimateTimeTextView: TextView by bindView(R2.id.homework_redo_text)
    val infoSection: LinearLayout by bindView(R2.id.info_layout)
    val contentPanel: RelativeLayout by bindView(R2.id.content_panel)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    init {
        // Passing this as the root attaches the inflated views to this panel, which is where the
        // bound view properties look them up by id.
        LayoutInflater.from(context).inflate(R2.layout.section_homework_start, this)
    }

    fun showEstimateTime(courseware: Courseware) {
        estimateTimeTextView.text = "预估时间 " + DateFormatter.formatDurationChinese(courseware.estimateTime.toLong())
    }

}
