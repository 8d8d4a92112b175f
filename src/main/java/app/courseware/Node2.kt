package app.courseware

/**
 * A block node of formatted content; JsonCodec.blockFactory picks the class by its "node" label.
 */
open class Node2 : Annotation()
