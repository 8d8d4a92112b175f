/*
 * Captures finger strokes as smoothed lines and keeps them on an off-screen bitmap sized to the
 * view. That bitmap can be cleared, or cropped to its drawn content. A touch-down starts a path,
 * moves extend it with quadratic curves, and lift-up paints the path onto the cache bitmap and
 * resets it. onDraw shows the cache plus any stroke still in progress. The cache bitmap and canvas
 * exist only after onSizeChanged. Before then, clear does nothing, while drawing, lift-up and
 * trimming throw on the null cache.
 */
package com.ll100.leaf.ui.common.testable

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

class SignatureView : View{
    var mContext: Context? = null
    /**
     * This holds the last point added to the path. continueStroke uses it as the next curve's
     * control point.
     */
    var currentX = 0f
    var currentY = 0f
    var cacheCanvas: Canvas? = null
    var cacheBitmap: Bitmap? = null
    val paint: Paint = Paint()
    val path: Path = Path()
    /**
     * This is read only in initPaint, so changing it after construction does not change the stroke
     * width.
     */
    var paintWidth = 10f //画笔宽度
    var paintColor = Color.BLACK //画笔颜色
    /**
     * This fills the cache bitmap and is the colour trimBitmap treats as empty. Pixels are
     * compared as exact ARGB ints, so antialiased edge pixels count as content.
     */
    var backColor = Color.WHITE //背景色

    constructor(context: Context) : super(context) {
        initPaint(context)

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaint(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initPaint(context)
    }


    //清空画板
    fun clear() {
        if (cacheCanvas != null) {
            paint.color = paintColor

            // SRC mode replaces every pixel with backColor.
            cacheCanvas?.drawColor(backColor, PorterDuff.Mode.SRC)
            paint.color = paintColor
            this.invalidate() //刷新画板
        }
    }

    /**
     * Finds the first row from the top and bottom, and the first column from the left and right,
     * that holds a pixel different from backColor. It widens that box by margin, clamped to the
     * bitmap, and returns a new bitmap cut to it.
     */
    fun trimBitmap(bitmap: Bitmap?, margin:Int): Bitmap {
        val trimHeight = bitmap!!.height
        val trimWidth = bitmap.width
        var top = 0
        var bottom = 0
        var left = 0
        var right = 0
        //匹配法，从上而下扫描，遇到非空点即停止
        val pixs = IntArray(trimWidth)
        var isStop: Boolean
        for (y in 0 until trimHeight) {
            bitmap.getPixels(pixs, 0, trimWidth, 0, y, trimWidth, 1)
            isStop = false
            for (pix in pixs) {
                if (pix != backColor) {
                    top = y
                    isStop = true
                    break
                }
            }
            if (isStop) {
                break
            }
        }
        //从下而上扫描，遇到非空点即停止
        for (y in (0 until trimHeight).reversed()) {
            bitmap.getPixels(pixs, 0, trimWidth, 0, y, trimWidth, 1)
            isStop = false
            for (pix in pixs) {
                if (pix != backColor) {
                    bottom = y
                    isStop = true
                    break
                }
            }
            if (isStop) {
                break
            }
        }

        //从左至右扫描
        val pixs1 = IntArray(trimHeight)
        for (x in 0 until trimWidth) {
            bitmap.getPixels(pixs1, 0, 1, x, 0, 1, trimHeight)
            isStop = false
            for (pix in pixs1) {
                if (pix != backColor) {
                    left = x
                    isStop = true
                    break
                }
            }
            if (isStop) {
                break
            }
        }
        //从右至左扫描
        for (x in (1 until trimWidth).reversed()) {
            bitmap.getPixels(pixs1, 0, 1, x, 0, 1, trimHeight)
            isStop = false
            for (pix in pixs1) {
                if (pix != backColor) {
                    right = x
                    isStop = true
                    break
                }
            }
            if (isStop) {
                break
            }
        }
        // A negative margin is treated as zero. For example, content at columns 40 to 120 in a
        // 300-wide bitmap with margin 10 gives left 30, right 130 and a crop width of 100.
        var marginT = margin
      if (marginT < 0 ) {
          marginT = 0
      }
        //边界扩充
        left -= marginT
        left = if (left > 0) left else 0

        top -= marginT
        top = if (top > 0) top else 0

        right += marginT
        right = if (right <= trimWidth - 1) right else trimWidth - 1

        bottom += marginT
        bottom = if (bottom <= trimHeight - 1) bottom else trimHeight - 1

        // All four bounds end at zero when, for example, a blank bitmap is trimmed with margin 0.
        // In that case a fixed 350 by 250 crop starting at 1,1 is used, which needs a bitmap at
        // least 351 wide and 251 high.
        if(left == 0 && top == 0 && right == 0 && bottom == 0)
        {
            bottom = 251
            right   = 351
            left = 1
            top = 1
        }
        val resizedBitmap = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top)

        return resizedBitmap
    }

    private fun initPaint(mContext: Context) {
        this.mContext = mContext
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE //设置填充方式为描边
        paint.strokeWidth = paintWidth //设置默认笔触宽度
        paint.color = paintColor //设置画笔颜色
    }

    /**
     * Crops the current cache, so a stroke that has not been lifted yet is not included.
     */
    fun trimedCacheBitmap(margin: Int): Bitmap {
        return trimBitmap(cacheBitmap, margin)
    }

    //手指指下去时
    private fun startStroke(event: MotionEvent) {
        // Resetting here drops any leftover path, so the live path holds only the stroke that
        // starts now.
        path.reset()
        val x: Float = event.x
        val y: Float = event.y
        currentX = x
        currentY = y
        path.moveTo(x, y)
    }

    //手指移动时
    private fun continueStroke(event: MotionEvent) {
        val x: Float = event.x
        val y: Float = event.y
        val previousX = currentX
        val previousY = currentY
        val dx: Float = abs(x - previousX)
        // Moves under 3 pixels on both axes are ignored and the last point is kept. Small jitter
        // therefore builds up until it passes the threshold.
        val dy: Float = abs(y - previousY)
        //两点之间的距离大于等于３时，生成贝塞尔绘制曲线
        if (dx >= 3 || dy >= 3) {
            //设置贝塞尔曲线的操作点为起点
            val cX = (x + previousX) / 2
            // Example: a previous point of (10,10) and a new point of (20,14) curve to the
            // midpoint (15,12), with (10,10) as the control point.
            val cY = (y + previousY) / 2
            //二次贝塞尔，实现平滑曲线；previousX, previousY为操作点，cX, cY为终点
            path.quadTo(previousX, previousY, cX, cY)
            //第二次执行时，第一次结束调用的坐标值将作为第二次调用的初始坐标值
            currentX = x
            currentY = y
        }
    }

    //重写视图的onDraw方法，把图片绘制到视图上
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //将cacheBitmap绘制到该视图上
        canvas.drawBitmap(cacheBitmap!!, 0f, 0f, paint)
        // The live path is drawn over the cache so that an unfinished stroke shows before lift-up
        // commits it.
        canvas.drawPath(path, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Each size change makes a new blank bitmap at the new size, so everything drawn before is
        // lost.
        cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        cacheCanvas = Canvas(cacheBitmap!!)
        cacheCanvas!!.drawColor(backColor)
    }

    /**
     * Returns true for every event, so the view keeps getting moves and lift-up after a
     * touch-down. Other actions, such as cancel, leave the path unchanged.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> startStroke(event)
            MotionEvent.ACTION_MOVE -> continueStroke(event)
            MotionEvent.ACTION_UP -> {
                // Commits the stroke to the cache, then resets the path so onDraw does not draw it
                // twice.
                cacheCanvas!!.drawPath(path, paint)
                path.reset()
            }
        }
        invalidate()
        return true
    }
}
