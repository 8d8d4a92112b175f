/*
 * FrameLayout that caps its measured height at maxHeight, which the attribute constructor sets to
 * maxHeightRatio times DisplayUtils.getScreenHeight(context).
 */
package com.ll100.leaf.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ll100.leaf.R as R2
import app.util3.DisplayUtils

class MaxHeightFrameLayout : FrameLayout {
    var maxHeightRatio = 0.4F
    /**
     * maxHeight stays -1, meaning no cap, when the view is built without attributes, and changing
     * maxHeightRatio later does not recompute it.
     */
    var maxHeight = -1F

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs != null) {
            val arr = context.obtainStyledAttributes(attrs, R2.styleable.MaxHeightFrameLayout)
            maxHeightRatio = arr.getFloat(R2.styleable.MaxHeightFrameLayout_maxHeightRatio, 0.4F)
            maxHeight = maxHeightRatio * DisplayUtils.getScreenHeight(context)
            arr.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)

        // With a 0.4 ratio and a screen height of 2000, maxHeight is 800: an incoming 1200 becomes
        // 800 and 600 passes through, and the next line keeps the incoming height mode.
        heightSpecSize = if (maxHeight >= 0 && heightSpecSize > maxHeight) maxHeight.toInt() else heightSpecSize
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSpecSize, widthSpecMode)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
