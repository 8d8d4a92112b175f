/*
 * Carries a user's submitted answer along with its attachment and audio results.
 */
package app.courseware

import java.util.ArrayList

class AnswerSubmission2 : BaseModel() {
    lateinit var userInput: AnswerSubmission
    var attachmentResults: List<String> = ArrayList()
    var audioResult: String? = null
}
