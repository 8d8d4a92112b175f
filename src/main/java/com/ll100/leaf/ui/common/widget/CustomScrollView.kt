/*
 * NestedScrollView that stops intercepting a touch gesture once it has moved more sideways than
 * vertically, so horizontal swipes reach child views.
 */
package com.ll100.leaf.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

class CustomScrollView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {

    private var downX = 0F
    private var downY = 0F

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val ex = ev.x
        val ey = ev.y
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ex
                downY = ey
            }

            MotionEvent.ACTION_MOVE -> {
                // Both distances are measured from the ACTION_DOWN point: moving 30 across and 10
                // down returns false, while equal distances fall through to the base logic.
                if (abs(ex - downX) > abs(ey - downY)) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
