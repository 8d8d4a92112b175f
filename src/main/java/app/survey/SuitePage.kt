/*
 * Page for a suite, created from a single entry whose id it takes.
 */
package app.survey

import app.courseware.Suite
import app.courseware.TestEntry
import app.courseware.TestPaper2

class SuitePage(
        entry: TestEntry,
        var suite: Suite
) : QuizSnapshot(mutableListOf(entry)) {
    init {
        id = entry.id
    }

    /**
     * The visitor sees this page as a note first and then as a page.
     */
    override fun accept(visitor: PageVisitor) {
        visitor.visitNote(this)
        visitor.visitPage(this)
    }

    var activeJob: TestPaper2? = null
    /**
     * The view is switched to interactive only after the base configuration has run.
     */
    override fun configureView(view: PageView, testPaperEntries: SuiteIdMapper) {
        super.configureView(view, testPaperEntries)
        view.setInteractive(true)
    }
}
