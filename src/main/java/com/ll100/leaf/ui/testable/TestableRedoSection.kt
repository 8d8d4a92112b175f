/*
 * Inflates the redo section layout into this RelativeLayout and exposes its info row, three text
 * views and redo button as bound properties. No behaviour is attached here; callers fill in the
 * text and the click handling.
 */
package com.ll100.leaf.ui.testable

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ll100.leaf.R as R2
import binding.bindView

class TestableRedoSection : RelativeLayout {
  val redoInfoLayout: LinearLayout by bindView(R2.id.info_layout)
  val redoTextView: TextView by bindView(R2.id.redo_text)
  val redoInfoTextView: TextView by bindView(R2.id.speakable_records_size_text)
  val redoSecondTextView: TextView by bindView(R2.id.homework_redo_text)
  val redoButton: TextView by bindView(R2.id.homework_redo_button)

  /**
   * The only constructor takes attributes, the form that layout inflation calls, and inflation
   * must finish before any bound view is read.
   */
  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    val inflater = LayoutInflater.from(context)
    inflater.inflate(R2.layout.section_testable_redo, this)
  }
}
