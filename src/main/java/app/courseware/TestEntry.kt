/*
 * One test paper entry, which the getters classify by its BlockType as heading, question, suite or
 * text, with headings split further by level.
 */
package app.courseware

import org.apache.commons.math3.fraction.BigFraction

class TestEntry : BaseModel() {
  var audioInfo: VersionedMedia? = null
  var column: Int? = null
  var level: Int? = null
  var questionId: Long? = null
  var questionNo: String? = null
  var questionScore: BigFraction? = null
  var suiteId: Long? = null
  var partitionId: Long? = null
  var suiteType: String? = null
  lateinit var type: BlockType
  var formattedContent: List<Node2> = arrayListOf()
  val isHeading get() = type == BlockType.heading
  /**
   * Only level 2 is primary, so a heading with any other level, including null, counts as
   * secondary.
   */
  val isPrimaryHeading get() = type == BlockType.heading && level == 2
  val isQuestion get() = type == BlockType.question
  val isSecondaryHeading get() = type == BlockType.heading && !isPrimaryHeading
  val isSuite get() = type == BlockType.suite
  val isText get() = type == BlockType.text
}
