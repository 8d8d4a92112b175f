/*
 * Exam paper that also records a quiz mode, generation state, counters and event properties.
 */
package app.courseware

class QuizEvent : ExamPaper(), EventPropsHolder{
    lateinit var type: QuizMode
    lateinit var state: GenerationStatus
    var generatedTimes: Int = 0
    var remainRecordsCount: Int = 0
    override var eventProps: Map<String, Any> = HashMap()
    lateinit var headingTitle: String
}
