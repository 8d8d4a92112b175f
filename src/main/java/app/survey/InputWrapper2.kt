/*
 * Wraps a QuestionInput as an AttachmentSource and adds no members of its own.
 */
package app.survey

import app.courseware.QuestionInput

class InputWrapper2(
    val input: QuestionInput,
) : AttachmentSource {

}
