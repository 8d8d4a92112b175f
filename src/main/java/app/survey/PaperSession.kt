/*
 * Holds a paper's built entries. start runs a SectionBuilder over the given layouts and keeps its
 * entries and two trackers. The lateinit trackers stay unset until start runs.
 */
package app.survey

import app.courseware.SectionLayout

class PaperSession {

    var partitions: List<QuizSnapshot> = mutableListOf()
    lateinit var suitePageRepo: SuiteIdMapper
    lateinit var questionPageRepo: SuitePageSorter
    lateinit var mode : PaperMode
    var isDone = false
    var isAnswered = false
    var isCorrect = false

    fun start(context : SectionContext,
              paperPartitions: List<SectionLayout>,
              setup: ((SectionBuilder) -> Unit)? = null) {
        val builder = SectionBuilder(context)
        builder.groups = paperPartitions.toMutableList()

        // setup runs after groups are assigned but before buildEntries, so it can still adjust the
        // builder.
        setup?.invoke(builder)

        partitions = builder.buildEntries()

        suitePageRepo = builder.suiteTracker
        questionPageRepo = builder.questionTracker
    }
}
