/*
 * Draws a scrolling volume trace: each updateVisualizer call appends a sample and requests a
 * redraw, and onDraw draws each sample as a vertical bar rising from a baseline at three quarters
 * of the view's height. Samples keep piling up until reset clears them and the point buffer.
 */
package com.ll100.leaf.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.common.collect.Lists;
import com.ll100.leaf.util.DisplayUtils;

import java.util.List;

public class VisualizerView extends View {
    private List<Integer> volumes = Lists.newArrayList();

    private Paint paint;
    private float[] points;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    public void updateVisualizer(int y) {
        volumes.add(y);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (volumes == null) return;

        // The buffer is reallocated only when it is too small, at eight floats per sample, and it
        // does not shrink until reset.
        if (points == null || points.length < volumes.size() * 8) {
            points = new float[volumes.size() * 8];
        }

        float height = getHeight(); // 得到控件高度
        float width = getWidth(); // 得到控件宽度

        int velocity = 4;

        for (int i = 0; i < volumes.size() - 1; i++) {
            // Each bar is placed 4 px to the right of the previous one, starting at 47% of the
            // width; for example, a width of 400 puts bar 2 at 188 + 8 = 196.
            points[i * 8] = (float) (0.47f * width + i * velocity);
            // Each sample value is converted from dp to pixels and used as the bar's height above
            // the baseline.
            points[i * 8 + 1] = height * 3 / 4 - DisplayUtils.dp2px(getContext(), volumes.get(i));
            points[i * 8 + 2] = (float) (0.47f * width + i * velocity);
            points[i * 8 + 3] = height * 3 / 4;
        }

        paint.setStrokeWidth(2); // 设置画笔的宽度
        canvas.drawLine(width, height * 3 / 4, 0, height * 3 / 4, paint); // 画凸显频谱中分割线
        // Shifts the canvas left by 4 px per sample, so the newest bars stay just left of the 47%
        // mark while older bars move off the left edge.
        canvas.translate(-velocity * volumes.size(), 0);
        paint.setStrokeWidth(3); // 设置画笔的宽度
        canvas.drawLines(points, paint); // 画实时的声音频谱
    }

    public void reset() {
        volumes.clear();
        points = null;
    }
}
