/*
 * Keeps three serializable id-keyed tables: suite to question, question to type string and suite
 * to type string.
 */
package app.courseware

import com.ll100.leaf.model.Mappable
import java.io.Serializable

class QuestionMapping(
    suiteQuestionMapping: HashMap<Long, Long>,
    questionTypeMapping: HashMap<Long, String>,
    suiteTypeMapping: HashMap<Long, String>,
):Serializable, Mappable {
  var suiteQuestionMapping = HashMap<Long, Long>()
  var questionTypeMapping = HashMap<Long,  String>()
  var suiteTypeMapping = HashMap<Long, String>()
  /**
   * The passed maps replace the empty defaults by reference, so later edits through the caller's
   * maps show up here.
   */
  init {
    this.suiteQuestionMapping = suiteQuestionMapping
    this.questionTypeMapping = questionTypeMapping
    this.suiteTypeMapping = suiteTypeMapping
  }
}
