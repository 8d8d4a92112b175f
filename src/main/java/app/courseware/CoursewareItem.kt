/*
 * Wraps one courseware with its test paper stages and book ids so it can be shown as a list row.
 * The row's section comes from the courseware's kind. Equality rests on a single id taken from the
 * first stage or the courseware.
 */
package app.courseware

import app.util3.EnumDeserializer
import de.ListItem

class CoursewareItem(val courseware: Courseware, var stages: MutableList<TestPaperStage> = mutableListOf(), var schoolbookId: Long?, var textbookId: Long?): BaseModel(), ListItem {
  companion object {
    /**
     * Section codes returned by renderType and exposed through the getters below.
     */
    private val TEST_PAPER_SECTION = 1
    private val SECONDARY_SECTION = 2
    private val DEFAULT_SECTION = 3

    fun getDefaultSection() = DEFAULT_SECTION
    fun getSecondarySection() = SECONDARY_SECTION
    fun getTestPaperSection() = TEST_PAPER_SECTION
  }

  enum class HandwritingMode : EnumDeserializer<HandwritingMode> {
    enabled, disabled, available;
    /**
     * Only the three exact lowercase names map to constants. Any other string, including other
     * casing, yields null rather than the exception valueOf would throw.
     */
    override fun deserialize(jsonEnum: String): HandwritingMode? {
      return when (jsonEnum) {
        "enabled" -> HandwritingMode.valueOf(jsonEnum)
        "disabled" -> HandwritingMode.valueOf(jsonEnum)
        "available" -> HandwritingMode.valueOf(jsonEnum)
        else -> null
      }
    }
  }

  enum class CheckMethod {
    auto, student_manual, manual
  }

  var checkMethod: CheckMethod? = null
  var schoolbook: TextbookInfo? = null
  var textbook: CatalogItem? = null
  /**
   * Read from the courseware once, when the item is built; reassigning either property later does
   * not update the other.
   */
  var coursewareStandard: RankType? = courseware.standard
  var handwritingMode: HandwritingMode = HandwritingMode.disabled

  override val itemType: Int
    get() = renderType()

  /**
   * Items with the same uniqId are equal even if they wrap different courseware; a
   * non-CoursewareItem argument or null always compares unequal.
   */
  override fun equals(other: Any?): Boolean = this.uniqId() == (other as? CoursewareItem)?.uniqId()

  fun renderType(): Int {
    return when {
      // The checks run in order, so a test paper gets section 1 even if it is also one of the
      // secondary kinds. A speech text that is not a test paper gets 2.
      courseware.isTestPaper() -> TEST_PAPER_SECTION
      courseware.isSpeechText() || courseware.isRepeatText() || courseware.isCosplay() -> SECONDARY_SECTION
      else -> DEFAULT_SECTION
    }
  }

  // The first stage's test paper partition identifies the item; without stages the courseware id does.
  fun uniqId(): Long {
    return if (!stages.isEmpty()) {
      stages.first().testPaperPartitionId
    } else {
      courseware.id
    }
  }

}
