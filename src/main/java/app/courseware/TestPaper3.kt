/*
 * Test paper detail holding its entries, partitions, suites and questions as plain lists. Each
 * build method copies one list into a new repository object. partitionScore scales totalScore by
 * the share of question scores falling in the given partitions. toCourseware turns each partition
 * into a stage in order.
 */
package app.courseware

import java.math.BigDecimal
import java.math.RoundingMode

open class TestPaper3: CoursewareDetail() {
  var totalScore: BigDecimal? = null
  var entries: List<app.courseware.TestEntry> = arrayListOf()
  var partitions: List<CoursewareOutline> = arrayListOf()

  var suites: List<app.courseware.Suite> = arrayListOf()

  /// used to fill QuestionRepo
  var questions: List<app.courseware.Question> = arrayListOf()

  fun buildEntryRepo() = QuestionIdQuery().apply {
    entries.forEach { add(it) }
  }

  fun buildQuestionRepo() = QuestionIdLoader().apply {
    questions.forEach { add(it) }
  }

  fun buildSuiteRepo() = MediaTypeGrouper().apply {
    suites.forEach { add(it) }
  }

  /**
   * Returns totalScore times partition sum over overall sum: with totalScore 100 and questions
   * worth 2, 3 and 5, where only the 3 is in the set, the result is 100*3/10 = 30.
   */
  fun partitionScore(partitionIds: List<Long>): BigDecimal {
    var totalOfAll = BigDecimal(0)
    var totalOfPartition = BigDecimal(0)

    for (it in entries) if (it.isQuestion) {
      totalOfAll = totalOfAll.add(BigDecimal(it.questionScore!!.toDouble()))
      if (it.partitionId != null && it.partitionId!! in partitionIds) totalOfPartition = totalOfPartition.add(
          BigDecimal(it.questionScore!!.toDouble())
      )
    }

    // The quotient keeps the product's scale with HALF_EVEN rounding, and this throws when the
    // question scores add up to zero.
    return totalScore!!.multiply(totalOfPartition).divide(totalOfAll, RoundingMode.HALF_EVEN)
  }

  private fun partitionToStage(partition: CoursewareOutline) =
      app.courseware.TestPaperStage().apply {
        testPaperPartitionId = partition.id
        name = partition.name
        estimateTime = partition.estimateTime
        includeManualCheck = partition.includeManualCheck
      }

  override fun toCourseware() = super.toCourseware().apply {
    stages = mutableListOf<app.courseware.TestPaperStage>().apply {
      for (it in this@TestPaper3.partitions) add(partitionToStage(it))
    }
  }
}
