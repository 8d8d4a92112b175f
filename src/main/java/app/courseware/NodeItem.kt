/*
 * A leaf inline node: accept hands it to the visitor, and startWithPunctuation answers null
 * whatever content holds.
 */
package app.courseware

/**
 * One piece of an AnnotatedText's text, with the speech token that scores it, if any.
 */
class NodeItem : Node() {
    var content: String = ""
    var token: SpeechResult? = null

    override fun accept(visitor: NodeVisitor) {
        visitor.visit(this)
    }

    override fun startWithPunctuation(): Boolean? {
        return null
    }
}
