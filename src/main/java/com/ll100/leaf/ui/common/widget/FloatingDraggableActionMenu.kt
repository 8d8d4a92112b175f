/*
 * Floating action menu that gives each child FloatingActionButton listeners, as it is added, that
 * drag the whole menu. A press on a child that moves more than 50 pixels starts one drag from the
 * menu per gesture. The menu hides when the drag starts and shows again when it ends. While the
 * menu is open, touches are left alone.
 */
package com.ll100.leaf.ui.common.widget

import android.content.ClipData
import android.content.Context
import android.util.AttributeSet
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import app.ui.SizedDragShadowBuilder
import kotlin.math.absoluteValue
import kotlin.math.pow

class FloatingDraggableActionMenu : FloatingActionMenu {

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    override fun onViewAdded(view: View?) {
        super.onViewAdded(view)

        // These are fresh locals for each added view, captured by that child's listeners, so each
        // child tracks its own gesture.
        var downX: Float = 0F
        var downY: Float = 0F
        var dragStarted: Boolean = false

        if (view is FloatingActionButton) {
            fun handleTouch(view: View, event: MotionEvent): Boolean {
                // This checks the menu's open state, not the child's, and an open menu skips drag
                // tracking entirely.
                if (this.isOpened) return false

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x
                        downY = event.y
                        dragStarted = false
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val distance = kotlin.math.sqrt((event.x - downX).toDouble().pow(2.0) + (event.y - downY).toDouble().pow(2.0))
                        // dragStarted is reset on each ACTION_DOWN, so a gesture makes only one
                        // startDrag call even while further moves stay past the threshold.
                        if (distance > 50 && !dragStarted) {
                            val codeView = view as FloatingActionButton
                            // 开始拖拽, 隐藏按钮位置
                            val shadowBuilder = SizedDragShadowBuilder((event.x + codeView.x).toInt().absoluteValue, (event.y + codeView.y).toInt().absoluteValue, this@FloatingDraggableActionMenu)

                            val data = ClipData.newPlainText("", "")

                            startDrag(data, shadowBuilder,null, 0)
                            dragStarted = true
                        }
                    }
                }
                return false
            }
            view.setOnTouchListener { view, event -> handleTouch(view, event) }

            view.setOnDragListener { _, event: DragEvent ->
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
}
