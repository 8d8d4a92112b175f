/*
 * Lets the user pick a schoolbook and a list of knowledge points as a cart filter, then returns
 * both to the caller. Starting values come from intent extras in onRestoreSession, which must run
 * before any click or result handling because schoolbook and subject are lateinit. Both pickers
 * are launched with request code 0, so onActivityResult tells their replies apart only by result
 * code. Choosing a new schoolbook empties the knowledge list.
 */
package com.ll100.leaf.ui.teacher_cart

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import binding.bindView
import app.annotation.Layout
import com.ll100.leaf.R
import com.ll100.leaf.common.BaseActivity
import app.courseware.KnowledgePoint as Knowledge
import app.courseware.TextbookInfo as Schoolbook
import app.courseware.Subject
import com.ll100.leaf.ui.common.courseware.SchoolbookActivity
import java.io.Serializable

@Layout(R.layout.fragment_filter_by_knowledge)
class CartFilterByKnowledgeActivity : BaseActivity() {
    val bookLayout : RelativeLayout by bindView(R.id.item_book)
    val textbookTextView : TextView by bindView(R.id.filter_schoolbook_tv)
    val knowledgeLayout : RelativeLayout by bindView(R.id.knowledge_layout)
    val knowledgeTextView : TextView by bindView(R.id.filter_knowledge_tv)
    lateinit var schoolbook: Schoolbook
    lateinit var subject: Subject
    var knowledges : MutableList<Knowledge> = mutableListOf()

    override fun onRestoreSession(savedInstanceState: Bundle?) {
        super.onRestoreSession(savedInstanceState)

        setPageTitle("")

        schoolbook = intent.getSerializableExtra("schoolbook") as Schoolbook
        subject = intent.getSerializableExtra("subject") as Subject
        // The extra must be present and hold a list, otherwise the cast throws.
        knowledges = intent.getSerializableExtra("knowledges") as MutableList<Knowledge>

        // The label shows only the last point's name, and stays blank when the list is empty.
        knowledgeTextView.text = knowledges.lastOrNull()?.name ?: ""
        textbookTextView.text = schoolbook.fullname

        bookLayout.setOnClickListener {
            launchForResult<SchoolbookActivity>(0)
        }

        knowledgeLayout.setOnClickListener {
            launchForResult<KnowledgeSelectActivity>(0)
        }

        showMenuButton("", View.OnClickListener {
            val intent = Intent()
            intent.putExtra("schoolbook", schoolbook)
            // The cast makes putExtra take the Serializable overload, so the whole list travels as
            // one extra.
            intent.putExtra("knowledges", knowledges as Serializable)
            setResult(CartFilterResult.ok, intent)
            finish()
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A picker that returns no intent leaves the current selection unchanged.
        if(data == null) {
            return
        }

        if( resultCode == RESULT_OK ) {
            schoolbook = data.getSerializableExtra("schoolbook") as Schoolbook
            textbookTextView.text = schoolbook.fullname
            // The old points are dropped so they do not carry over to the newly chosen schoolbook.
            knowledges.clear()
            knowledgeTextView.text = ""
        }

        if(resultCode == KnowledgeSelectActivity.ok) {
            // The returned list replaces the current one rather than adding to it.
            knowledges = data.getSerializableExtra("knowledges") as MutableList<Knowledge>
            knowledgeTextView.text = knowledges.lastOrNull()?.name ?: ""
        }
    }

}
