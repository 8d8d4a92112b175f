package com.ll100.leaf.ui.teacher_cart

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import binding.ViewFinder
import com.ll100.annotation.LayoutBinding
import com.ll100.leaf.R
import com.ll100.leaf.base.BaseActivity
import com.ll100.leaf.model.Courseware
import com.ll100.leaf.model.Schoolbook
import com.ll100.leaf.model.Subject
import com.ll100.leaf.ui.common.courseware.SchoolbookActivity
import org.jetbrains.anko.startActivityForResult

@LayoutBinding(R.layout.fragment_filter_by_schoolbook)
class CartFilterBySchoolbookActivity : BaseActivity() {
    val schoolbookLayout : RelativeLayout by ViewFinder.findView(this, R.id.item_book)
    val textbookLayout : RelativeLayout by ViewFinder.findView(this, R.id.item_schoolbook)
    val schoolbookTextView : TextView by ViewFinder.findView(this, R.id.filter_schoolbook_tv)
    val textbookTextView : TextView by ViewFinder.findView(this, R.id.textbook_tv)
    lateinit var schoolbook: Schoolbook
    lateinit var subject: Subject
    var courseware: Courseware? = null

    companion object {
        // Result code that carries a selected courseware back to this screen
        var coursewareResultCode = 105
    }

    override fun onHandleCreate(savedInstanceState: Bundle?) {
        super.onHandleCreate(savedInstanceState)
        setHeaderTitle("")

        schoolbook = intent.getSerializableExtra("schoolbook") as Schoolbook
        subject = intent.getSerializableExtra("subject") as Subject
        courseware = intent.getSerializableExtra("courseware") as? Courseware

        textbookTextView.text = courseware?.name ?: ""
        schoolbookTextView.text = schoolbook.fullname

        schoolbookLayout.setOnClickListener {
            startActivityForResult<SchoolbookActivity>(0)
        }

        textbookLayout.setOnClickListener {
            startActivityForResult<TextbookSelectActivity>(0)
        }

        setHeaderAction("", View.OnClickListener {
            val intent = Intent()
            intent.putExtra("schoolbook", schoolbook)
            intent.putExtra("courseware", courseware)
            setResult(CartFilterResult.ok, intent)
            finish()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if( resultCode == RESULT_OK ) {
            schoolbook = data!!.getSerializableExtra("schoolbook") as Schoolbook
            schoolbookTextView.text = schoolbook.fullname
            courseware = null
            textbookTextView.text = ""
        }

        if(resultCode == coursewareResultCode) {
            courseware = data!!.getSerializableExtra("courseware") as? Courseware
            textbookTextView.text = courseware?.name ?: ""
        }
    }

}
