/*
 * Floating action button that starts a platform drag of itself once a press moves more than 50
 * pixels from where it went down, and hides itself while that drag lasts. The touch listener
 * records the down point and measures each move against it. The drag listener turns visibility off
 * when the drag starts and back on when it ends.
 */
package com.ll100.leaf.ui.common.widget

import android.content.ClipData
import android.content.Context
import android.util.AttributeSet
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.ui.SizedDragShadowBuilder
import kotlin.math.absoluteValue
import kotlin.math.pow

class FloatingDraggableActionButton : FloatingActionButton {
    constructor(context: Context) : super(context) {
        prepareConfig()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        prepareConfig()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        prepareConfig()
    }

    private fun prepareConfig() {
        // These are locals captured by handleTouch, so each button keeps its own down point.
        var downX: Float = 0F
        var downY: Float = 0F
        fun handleTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                }

                MotionEvent.ACTION_MOVE -> {
                    val distance = kotlin.math.sqrt((event.x - downX).toDouble().pow(2.0) + (event.y - downY).toDouble().pow(2.0))
                    // This is the straight-line distance in pixels: a move of 30 and 40 gives
                    // exactly 50 and starts no drag, while 40 and 40 gives about 56.6 and does.
                    if (distance > 50) {
                        val data = ClipData.newPlainText("", "")

                        // 开始拖拽, 隐藏按钮位置
                        val shadowBuilder = SizedDragShadowBuilder(event.x.toInt().absoluteValue, event.y.toInt().absoluteValue, this@FloatingDraggableActionButton)
                        startDrag(data, shadowBuilder, this@FloatingDraggableActionButton, 0)
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the button's own touch handling and
            // clicks still run.
            return false
        }
        setOnTouchListener { view, event -> handleTouch(view, event) }

        setOnDragListener { _, event: DragEvent ->
            when (event.action) {
            // 拖拽开始前隐藏
                DragEvent.ACTION_DRAG_STARTED -> {
                    visibility = View.INVISIBLE
                }

            // 拖拽结束后显示
                DragEvent.ACTION_DRAG_ENDED -> {
                    visibility = View.VISIBLE
                }
            }

            return@setOnDragListener true
        }
    }
}
