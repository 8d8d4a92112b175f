/*
 * A serializable page holding a copy of test entries. accept dispatches to visitor.visitPage, and
 * configureView by default disables and hides the page view.
 */
package app.survey

import app.courseware.TestEntry
import java.io.Serializable

/**
 * 试卷快照
 */
open class QuizSnapshot(entries: List<TestEntry>) : Serializable{
    var entries: MutableList<TestEntry> = mutableListOf()
    var id: Long = 0
    var label: String? = null

    init {
        // Throws if the entry list is empty; the page takes the first entry's id.
        id = entries.first().id
        this.entries = entries.toMutableList()
    }


    open fun accept(visitor: PageVisitor) {
        visitor.visitPage(this)
    }

    open fun configureView(view: SnapshotPageView, testPaperEntries: SuiteIdMapper) {
        view.setEnabled(false)
        view.setVisible(false)
    }
}
