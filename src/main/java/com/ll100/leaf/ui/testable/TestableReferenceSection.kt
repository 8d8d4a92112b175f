/*
 * Inflates the reference section layout into this RelativeLayout and exposes a submit button and a
 * reminder text. Their ids match ones the redo section uses, but each id resolves within its own
 * inflated layout.
 */
package com.ll100.leaf.ui.testable

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.ll100.leaf.R as R2
import binding.bindView

class TestableReferenceSection : RelativeLayout {
  val submitButton: TextView by bindView(R2.id.homework_redo_button)
  val remindText: TextView by bindView(R2.id.redo_text)

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    val inflater = LayoutInflater.from(context)
    inflater.inflate(R2.layout.section_reference_testable, this)
  }
}
