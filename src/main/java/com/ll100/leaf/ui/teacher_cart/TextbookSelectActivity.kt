/*
 * Supplies the courseware list request, configured before it is sent, and labels rows by
 * courseware name. The result code comes from CartFilterBySchoolbookActivity so that screen can
 * recognise the pick.
 */
package com.ll100.leaf.ui.teacher_cart

import api.request2.TeacherCoursewareListRequest
import app.courseware.Courseware
import com.ll100.leaf.ui.common.ListPickActivity

/**
 * The coursewares of the signed-in teacher's schoolbooks; the one tapped goes back as "courseware"
 * with [CartFilterBySchoolbookActivity.coursewareResultCode].
 */
class TextbookSelectActivity : ListPickActivity<Courseware>("选择课件", "courseware", CartFilterBySchoolbookActivity.coursewareResultCode) {
    override fun listRequest() = TeacherCoursewareListRequest().apply { configure() }

    override fun nameOf(item: Courseware) = item.name
}
