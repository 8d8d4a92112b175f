/*
 * Supplies ListPickActivity with the question category request, configured before it is sent, and
 * labels each row with the category's name.
 */
package com.ll100.leaf.ui.teacher_errorbag

import android.app.Activity
import api.request2.TeacherQuestionCategoryListRequest
import app.courseware.QuestionCategory
import com.ll100.leaf.ui.common.ListPickActivity

/**
 * The question categories; the one tapped goes back as "category" (with RESULT_FIRST_USER: the
 * callers read RESULT_OK as a schoolbook chosen).
 */
class FilterCategoryActivity : ListPickActivity<QuestionCategory>("选择题型", "category", Activity.RESULT_FIRST_USER) {
    override fun listRequest() = TeacherQuestionCategoryListRequest().apply { configure() }

    override fun nameOf(item: QuestionCategory) = item.name
}
