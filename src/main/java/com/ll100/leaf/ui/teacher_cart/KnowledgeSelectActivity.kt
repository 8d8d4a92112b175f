/*
 * Overrides onPick to walk down the knowledge tree within one screen: each tap records the point,
 * then either returns or lists that point's children.
 */
package com.ll100.leaf.ui.teacher_cart

import android.content.Intent
import api.request2.TeacherKnowledgeListRequest
import app.courseware.KnowledgePoint
import com.ll100.leaf.ui.common.ListPickActivity

/**
 * The signed-in teacher's knowledge points, a tree: a point with points under it opens them, one
 * without goes back as "knowledges", the path from the top down to it (the chosen point last),
 * with [ok].
 */
class KnowledgeSelectActivity : ListPickActivity<KnowledgePoint>("选择知识点", "knowledges", ok) {
    companion object {
        /**
         * 102, passed to setResult when a leaf point is chosen.
         */
        val ok = 102
    }

    /**
     * Grows by one entry per tap and is never trimmed; this screen has no way back up the tree.
     */
    val path = ArrayList<KnowledgePoint>()

    override fun listRequest() = TeacherKnowledgeListRequest().apply { configure() }

    override fun nameOf(item: KnowledgePoint) = item.name

    override fun onPick(item: KnowledgePoint) {
        path.add(item)
        if (item.knowledges.isEmpty()) {
            setResult(ok, Intent().putExtra("knowledges", path))
            finish()
        } else {
            // showItems replaces the adapter and the click listener, so the next tap picks among
            // the children.
            showItems(item.knowledges)
        }
    }
}
