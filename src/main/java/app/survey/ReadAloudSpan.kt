/*
 * A clickable span that reads a question's accessibility text aloud and swaps an icon at its
 * position to show progress. Clicks toggle between requesting speech and stopping it, and the text
 * view's tag records whether speech is active. Events from the speech stream choose which icon is
 * shown, and subscriptions are collected in a composite disposable.
 */
package app.survey

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.DrawableSpan
import com.ll100.leaf.R
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

class ReadAloudSpan(
    val start: Int,
    val textView: StyledTextView,
    val text: SpannableStringBuilder,
    props: PaperQuestion,
    val env: RenderEnv
) : ClickableSpan() {

    /**
     * This tag value means speech is active; 0 means idle.
     */
    val activeTag = 100
    var disposables = CompositeDisposable()
    val question = props.question
    val speechProvider = props.bridge

    /**
     * Replaces any existing start handler on the shared synthesizer with a no-op.
     */
    init {
        this.speechProvider?.synthesizer?.onStart = {
        }
    }

    fun Disposable.addTo(disposables: CompositeDisposable) {
        disposables.add(this)
    }

    fun showAccessibilityIcon() {
        textView.tag = 0
        val drawable = BlankRenderer.tintDrawable(ContextCompat.getDrawable(env.context, R.drawable.ic_accessibility)!!, env.context)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        // Covers the single character at start with the icon. Setting the text again makes the
        // view redraw it.
        text.setSpan(DrawableSpan(drawable), start, start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.text = text
    }

    fun showAudioIcon() {
        textView.tag = activeTag
        val drawable = BlankRenderer.tintDrawable(ContextCompat.getDrawable(env.context, R.drawable.ic_audio_reading)!!, env.context)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        text.setSpan(DrawableSpan(drawable), start, start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.text = text
    }

    /**
     * Speaks using the question id as the key and requires non-null accessibility content. Each
     * emitted event shows the audio icon, while an error or completion restores the accessibility
     * icon and resets the tag to 0. Does nothing when there is no synthesizer.
     */
    fun requestSpeech() {
        val provider = this.speechProvider?.synthesizer ?: return
        val subscription =
            provider.speak(question.id.toString(), question.contentAccessibility!!)?.subscribe(
                { showAudioIcon() },
                { showAccessibilityIcon() },
                { showAccessibilityIcon() }
            )
        subscription?.addTo(disposables)
    }

    override fun onClick(view: View) {
        when {
            view.tag == activeTag -> {
                textView.tag = 0
                this.speechProvider?.synthesizer?.stopCurrentSpeech()
            }
            else -> {
                textView.tag = activeTag
                requestSpeech()
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Keeps the link colouring but drops the underline.
        ds.color = ds.linkColor
        ds.isUnderlineText = false
    }
}
