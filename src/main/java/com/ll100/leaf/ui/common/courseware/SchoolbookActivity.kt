/*
 * Fills ListPickActivity's two hooks: the schoolbook request, configured before it is sent, and
 * each schoolbook's fullname as its label.
 */
package com.ll100.leaf.ui.common.courseware

import android.app.Activity
import api.request2.TeacherSchoolbookListRequest
import app.courseware.TextbookInfo
import com.ll100.leaf.ui.common.ListPickActivity

/** The signed-in teacher's schoolbooks; the one tapped goes back as "schoolbook" with RESULT_OK. */
class SchoolbookActivity : ListPickActivity<TextbookInfo>("选择教材", "schoolbook", Activity.RESULT_OK) {
    override fun listRequest() = TeacherSchoolbookListRequest().apply { configure() }

    override fun nameOf(item: TextbookInfo) = item.fullname
}
