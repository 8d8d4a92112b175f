/*
 * Shows a non-cancelable notice once per revision of an announcement. If the stored revision
 * matches, the action runs without the dialog. Otherwise the user can tick a box and confirm.
 */
package app.ui

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.google.android.material.button.MaterialButton
import com.ll100.leaf.R
import com.ll100.leaf.common.UserBaseActivity
import binding.bindView

class PromptTextDialog(val userBaseActivity: UserBaseActivity) : AppCompatDialog(userBaseActivity) {
  val promptTextView: TextView by bindView(R.id.prompt_text)
  val checkedTextView: CheckedTextView by bindView(R.id.check_button)
  val agreeButton: MaterialButton by bindView(R.id.notice_dialog_dismiss_button)

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.dialog_prompt_text)
    setCancelable(false)
  }

  fun showIfRevisionChanged(
    announcementId: Long,
    currentRevision: String,
    promptText: String,
    action: () -> Unit
  ) {
    // The map comes from session state, or is empty when none is stored. It is changed in place
    // and written back whole.
    val readRevision =
      userBaseActivity.sessionState.textbookPromptRevisions.get() ?: hashMapOf<Long, String>()
    // An announcement with no stored entry compares null with the revision, so the dialog is
    // shown.
    if (readRevision[announcementId] == currentRevision) {
      action()
      return
    }

    // show() comes first because it runs onCreate, which sets the layout that the bound views are
    // looked up from.
    show()
    // Lets links inside the checkbox text be clicked.
    checkedTextView.movementMethod = LinkMovementMethod.getInstance()
    promptTextView.text = promptText

    checkedTextView.setOnClickListener {
      checkedTextView.isChecked = !checkedTextView.isChecked
    }

    // Agreeing without the tick still runs the action but saves nothing, so the prompt returns
    // next time.
    agreeButton.setOnClickListener {
      if (checkedTextView.isChecked) {
        readRevision[announcementId] = currentRevision
        userBaseActivity.sessionState.textbookPromptRevisions.set(readRevision)
      }
      action()
      dismiss()
    }
  }
}
