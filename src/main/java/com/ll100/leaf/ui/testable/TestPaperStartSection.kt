/*
 * A test-paper start panel with a plain Button and its own layout, exposing its views for the host
 * to fill. Besides the whole-courseware estimate, showHomeworkEstimate totals only the partitions
 * of the test paper that the homework's stages point to.
 */
package com.ll100.leaf.ui.testable

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.courseware.Courseware
import app.courseware.CoursewareInfo
import app.courseware.TestPaper3
import app.util3.DateFormatter
import com.ll100.leaf.R as R2
import binding.bindView

class TestPaperStartSection : RelativeLayout {

    val startButton: Button by bindView(R2.id.homework_start_button)
    val remindInfoTextView: TextView by bindView(R2.id.speakable_records_size_text)
    val estimateTimeTextView: TextView by bindView(R2.id.homework_redo_text)
    val infoSection: LinearLayout by bindView(R2.id.info_layout)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    init {
        LayoutInflater.from(context).inflate(R2.layout.section_test_paper_start, this)
    }

    fun showEstimateTime(courseware: Courseware) {
        estimateTimeTextView.text = "预估时间 " + DateFormatter.formatDurationChinese(courseware.estimateTime.toLong())
    }

    fun showHomeworkEstimate(testPaper: TestPaper3, homework: CoursewareInfo) {
        // Filtering runs over the partitions, not over these ids, so duplicate ids count once:
        // stages pointing at partition 1 twice, with that partition estimated at 300, give 300.
        val partitionIds = homework.stages.map { it.testPaperPartitionId }
        // With no stages the whole paper's estimateTime is shown. Stage ids that match no
        // partition add nothing, so the total can be 0.
        if (partitionIds.isNotEmpty()) {
            val homeworkPartitions = testPaper.partitions.filter { partitionIds.contains(it.id) }
            val homeworkEstimateTime = homeworkPartitions.sumOf { it.estimateTime }
            estimateTimeTextView.text = "预估时间 " + DateFormatter.formatDurationChinese(homeworkEstimateTime.toLong())
        } else {
            estimateTimeTextView.text = "预估时间 " + DateFormatter.formatDurationChinese(testPaper.estimateTime.toLong())
        }
    }
}
