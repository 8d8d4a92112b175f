package app.courseware

/**
 * An inline node that wraps text of its own.
 */
abstract class Wrapper : Node()
