/*
 * Both indexes start at 0 and are mutable for the renderer to advance.
 */
package app.survey

/**
 * The node cursor of one question's rendering, with the input group and the blank in it that the
 * renderer has reached.
 */
open class ActionTracker : NodeCursor() {
    var groupIndex = 0
    var blankIndex = 0
}
