package app.courseware

/**
 * An inline node of formatted content; JsonCodec.nodeFactory picks the class by its "node" label.
 */
abstract class Node : Annotation() {
    /**
     * Whether the node's text starts with punctuation; null when it has no text to tell by.
     */
    abstract fun startWithPunctuation(): Boolean?
}
