/*
 * Forces single-line text, an endless marquee and a permanent focus report, so scrolling never
 * stops.
 */
package com.ll100.leaf.ui.common.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line text that scrolls sideways when it is too long, whether or not it has the focus.
 */
class MarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // A limit of -1 repeats the marquee without end.
        marqueeRepeatLimit = -1
    }

    /**
     * TextView scrolls a marquee only while focused or selected, so always reporting focus keeps
     * it moving.
     */
    override fun isFocused(): Boolean = true
}
