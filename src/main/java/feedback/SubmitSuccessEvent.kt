package feedback

/**
 * Posted on the event bus once the teacher's checked answers are submitted.
 */
class SubmitSuccessEvent
