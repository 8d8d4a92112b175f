/*
 * Lets the user pick a schoolbook and at most one courseware as a cart filter, then returns both
 * with CartFilterResult.ok. It works like the knowledge filter screen, but holds one nullable
 * courseware instead of a list. The schoolbook picker replies with RESULT_OK and the textbook
 * picker replies with coursewareResultCode, since both are launched with request code 0. Picking a
 * new schoolbook resets the courseware to null.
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
import app.courseware.Courseware
import app.courseware.TextbookInfo as Schoolbook
import app.courseware.Subject
import com.ll100.leaf.ui.common.courseware.SchoolbookActivity

@Layout(R.layout.fragment_filter_by_schoolbook)
class CartFilterBySchoolbookActivity : BaseActivity() {
    val schoolbookLayout : RelativeLayout by bindView(R.id.item_book)
    val textbookLayout : RelativeLayout by bindView(R.id.item_schoolbook)
    val schoolbookTextView : TextView by bindView(R.id.filter_schoolbook_tv)
    val textbookTextView : TextView by bindView(R.id.textbook_tv)
    lateinit var schoolbook: Schoolbook
    lateinit var subject: Subject
    var courseware: Courseware? = null

    companion object {
        // Result code that carries a selected courseware back to this screen
        var coursewareResultCode = 105
    }

    override fun onRestoreSession(savedInstanceState: Bundle?) {
        super.onRestoreSession(savedInstanceState)
        setPageTitle("")

        schoolbook = intent.getSerializableExtra("schoolbook") as Schoolbook
        subject = intent.getSerializableExtra("subject") as Subject
        // The safe cast gives null when the extra is absent, so the screen starts with no
        // courseware.
        courseware = intent.getSerializableExtra("courseware") as? Courseware

        // A null courseware leaves the label blank.
        textbookTextView.text = courseware?.name ?: ""
        schoolbookTextView.text = schoolbook.fullname

        schoolbookLayout.setOnClickListener {
            launchForResult<SchoolbookActivity>(0)
        }

        textbookLayout.setOnClickListener {
            launchForResult<TextbookSelectActivity>(0)
        }

        showMenuButton("", View.OnClickListener {
            val intent = Intent()
            intent.putExtra("schoolbook", schoolbook)
            // The courseware can be null here, meaning no courseware was chosen.
            intent.putExtra("courseware", courseware)
            setResult(CartFilterResult.ok, intent)
            finish()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This is the schoolbook picker's reply; the courseware is cleared because it was chosen
        // under the previous schoolbook.
        if( resultCode == RESULT_OK ) {
            schoolbook = data!!.getSerializableExtra("schoolbook") as Schoolbook
            schoolbookTextView.text = schoolbook.fullname
            courseware = null
            textbookTextView.text = ""
        }

        if(resultCode == coursewareResultCode) {
            // The safe cast leaves courseware null if the reply lacks a Courseware extra.
            courseware = data!!.getSerializableExtra("courseware") as? Courseware
            textbookTextView.text = courseware?.name ?: ""
        }
    }

}
