/*
 * Each event is a small immutable class, and all are PageEvent, itself an AttachmentSource, so one
 * receiver can accept them together. EntryEvent's id may be null, and shouldReveal returns reveal
 * unchanged.
 */
package app.survey

import app.courseware.QuestionInput

/**
 * What the views of a paper are told; every event can be dispatched as an AttachmentSource.
 */
interface AttachmentSource

/**
 * Adds no members; it only groups the page events.
 */
interface PageEvent : AttachmentSource

/** The entry now being played or read. */
class EntryEvent(val entryId: Long?) : PageEvent

/** The answers' states are known; reveal tells whether to show them as right or wrong. */
class AnswerStateEvent(val reveal: Boolean) : PageEvent {
    fun shouldReveal(): Boolean = reveal
}

/** The user answered this input. */
class InputWrapper(val input: QuestionInput) : PageEvent

/** The question with this id is the one to warn about. */
class WarningChangedEvent(val id: Long) : PageEvent

/** The answers were shown (answered) or cleared. */
class AnswersChangedEvent(val answered: Boolean) : PageEvent
