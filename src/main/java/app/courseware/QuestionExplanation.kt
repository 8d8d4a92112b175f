/*
 * Holds a question's explanation: HTML text, optional media (none by default), correct inputs and
 * formatted explanation nodes.
 */
package app.courseware

import java.util.ArrayList

class QuestionExplanation : BaseModel() {
    var questionId: Long = 0
    var explainContentHtml: String? = null
    var explanMediaType: MediaType2 = MediaType2.none
    var explanMediaInfo: VersionedMedia? = null
    var correctInputs: List<CorrectInput> = ArrayList()
    var formattedExplan: List<Node2> = ArrayList()
}
