/*
 * A clickable text span without underline whose taps pass its PlaybackInfo, possibly null, to the
 * listener.
 */
package app.survey

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.courseware.PlaybackInfo

class LinkSpan(val link: PlaybackInfo?, val listener: LinkListener?) : ClickableSpan() {

    override fun onClick(view: View) {
        // A null listener makes the tap do nothing.
        if (listener != null) {
            listener.onLinkClick(link)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false // 不显示下划线
    }
}
