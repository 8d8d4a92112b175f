package com.ll100.leaf.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class ScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    var currentView: View? = null

    // Sizes the pager to the measured height of the current page view.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        currentView?.let { r ->
            r.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val height = Math.max(0, r.measuredHeight)
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
    }

    fun replaceCurrentView(view: View?) {
        currentView = view
        // A new layout pass measures the pager again to the new view's height.
        requestLayout()
    }
}
