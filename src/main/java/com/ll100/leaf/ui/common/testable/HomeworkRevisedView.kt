/*
 * Inflates a revision layout into this view and shows how many question results are already
 * revised and how many still need revising.
 */
package com.ll100.leaf.ui.common.testable

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import binding.bindView
import com.ll100.leaf.R
import app.courseware.QuestionResult
import app.courseware.RevisionStatus

class HomeworkRevisedView(context: Context, attrs: AttributeSet): RelativeLayout(context, attrs) {
  init {
    LayoutInflater.from(context).inflate(R.layout.view_homework_revised, this)
  }

  val reviseText: TextView by bindView(R.id.revise_text)

  fun showRevisionCount(revisionItems: List<QuestionResult>) {
    val revisedCount = revisionItems.count { it.state == RevisionStatus.revised }
    val revisionCount = revisionItems.size
    // The number still to revise is the total minus the revised count. For example, 5 results with
    // 2 revised give 2 and 3. An empty list gives 0 and 0.
    val reviseStr = "已订正 ${revisedCount} 题, 还需要订正 ${revisionCount - revisedCount} 题"
    reviseText.text = reviseStr
  }
}
