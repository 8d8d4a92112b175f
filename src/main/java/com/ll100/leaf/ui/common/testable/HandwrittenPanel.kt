/*
 * Inflates a layout holding a button and an image into this panel, and lets a caller attach a
 * no-argument callback that runs when the button is clicked.
 */
package com.ll100.leaf.ui.common.testable

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import binding.bindView
import com.ll100.leaf.R

class HandwrittenPanel : RelativeLayout {
  val handwrittenButton by bindView<Button>(R.id.confirm_button)
  val imageView by bindView<ImageView>(R.id.formula_image)

  constructor(context: Context?) : super(context) {
    LayoutInflater.from(this.context).inflate(R.layout.panel_handwritten, this)
  }

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    LayoutInflater.from(this.context).inflate(R.layout.panel_handwritten, this)
  }

  /**
   * Each call replaces the button's earlier listener, so only the most recent callback runs.
   */
  fun setHandwrittenClickListener(function: () -> Unit) {
    handwrittenButton.setOnClickListener {
      function()
    }
  }
}
