/*
 * Renders question content into real Android views under Robolectric, and builds quiz context from
 * a test paper. The first test binds a fill-in question and its student answers to a
 * QuestionContentView. The second maps a paper's entries, suites and questions into lookup tables.
 * The third renders several block kinds in a container and recolours them all when an event names
 * their entry.
 */
package app.survey

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.courseware.Question
import app.courseware.StudentAnswer
import app.courseware.TestPaper3
import app.session.FormulaCache
import app.util3.JsonCodec
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaperRenderTest {
    /**
     * span builds a span node whose text sits in content_children; group builds an input group
     * holding one input, which is one blank.
     */
    private fun span(text: String) = """{"node": "span", "content_children": [{"content": "$text"}]}"""
    private val group = """{"node": "input-group", "children": [{"node": "input"}]}"""

    @Test
    fun aQuestionShowsOneAnswerViewPerBlankWithItsAnswer() {
        // The inputs 71 and 72 match the two input groups in text order, and only 71 has a student
        // answer.
        val question = JsonCodec.fromJson<Question>("""{"id": 7, "type": "input",
            "inputs": [{"id": 71, "size": "m"}, {"id": 72, "size": "s"}],
            "formatted_content": [{"node": "p", "children": [${span("The ")}, $group, ${span(" sat on the ")}, $group, ${span(".")}]}]}""",
            Question::class.java)
        val answers = JsonCodec.fromJson<List<StudentAnswer>>(
            """[{"question_input_id": 71, "answer_text": "cat", "state": "correct"}]""",
            TypeToken.getParameterized(List::class.java, StudentAnswer::class.java).type)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val env = RenderEnv(activity, FormulaCache(activity))
        // The string 1 is what appears as the question's number label.
        val props = PaperQuestion(17f, 17f, 1000, question, "1", 7, 0xFF212121.toInt(), false, false)
        // The answers reach the view through this store, not through the question.
        props.answerSource = AnswerStore().apply { indexAnswers(answers) }

        val content = QuestionContentView(env, null)
        content.bind(props, null)
        activity.setContentView(content)
        content.finish()
        // Idling the main looper runs the work posted during binding before the view tree is
        // searched.
        shadowOf(Looper.getMainLooper()).idle()

        val blanks = descendants(content).filterIsInstance<AnswerInputView>()
        assertEquals(2, blanks.size)
        // The number label and the text come first; each blank sits over its place in the text.
        assertEquals("1.  The - sat on the -.", descendants(content).filterIsInstance<StyledTextView>().single().text.toString())
        // Blank 71 shows cat; blank 72 has no answer and shows empty text.
        assertEquals(listOf("cat", ""), blanks.map { it.answerTextView.text.toString() })
    }

    @Test
    fun buildsTheQuizContextOfATestPaperSkippingEntriesOfMissingQuestions() {
        val paper = JsonCodec.fromJson<TestPaper3>("""{"id": 1,
            "entries": [{"id": 1, "type": "heading"}, {"id": 2, "type": "suite", "suite_id": 5},
              {"id": 3, "type": "question", "question_id": 8}, {"id": 4, "type": "question", "question_id": 9}],
            "suites": [{"id": 5, "type": "cloze"}],
            "questions": [{"id": 8, "type": "select", "suite_id": 5}]}""", TestPaper3::class.java)

        val context = QuizContextBuilder.buildFromTestPaper(paper)

        // Entry 4 names question 9, which the paper does not contain, so it is dropped, while the
        // heading and suite entries stay.
        assertEquals(listOf(1L, 2L, 3L), (context["entries"] as List<*>).map { (it as app.courseware.TestEntry).id })
        val mapping = context["context"] as app.courseware.QuestionMapping
        // Question 8 maps to suite 5, and question types and suite types each get their own table
        // keyed by id.
        assertEquals(mapOf(8L to 5L), mapping.suiteQuestionMapping)
        assertEquals(mapOf(8L to "select"), mapping.questionTypeMapping)
        assertEquals(mapOf(5L to "cloze"), mapping.suiteTypeMapping)
    }

    @Test
    fun theEntryInPlayTurnsEveryKindOfBlockToTheWarningColour() {
        fun p(text: String) = """{"node": "p", "children": [${span(text)}]}"""
        val content = JsonCodec.fromJson<app.courseware.FormattedContent>("""{"formatted_content": [
            {"node": "h2", "children": [${span("Title")}]}, {"node": "hr"},
            {"node": "ol", "children": [{"node": "li", "children": [${p("one")}]}]},
            {"node": "table", "children": [{"node": "tr", "children": [{"node": "td", "children": [${span("cell")}]}]}]},
            {"node": "header", "children": [${p("note")}]}]}""", app.courseware.FormattedContent::class.java)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = android.widget.LinearLayout(activity).also { activity.setContentView(it) }
        val view = QuestionContainerView(RenderEnv(activity, FormulaCache(activity)))
        // The blocks are rendered for entry 5, the id that the event below names.
        view.render(content.formattedContent, RenderProps(17f, 17f, 1000, -1, android.graphics.Color.BLACK), root, 5L)
        // Keeps the text views whose text ends in a letter; all four block texts do.
        fun colours() = descendants(view).filterIsInstance<android.widget.TextView>().filter { it.text.last().isLetter() }
            .map { it.text.toString() to it.currentTextColor }

        val black = android.graphics.Color.BLACK
        // Before the event, the heading, list item, table cell and header paragraph all use the
        // black given in RenderProps.
        assertEquals(listOf("Title" to black, "one" to black, "cell" to black, "note" to black), colours())
        view.onEvent(EntryEvent(5L))
        val warning = activity.getColor(com.ll100.leaf.R.color.color_warning)
        // After the event, every one of those block kinds takes the warning colour from resources.
        assertEquals(listOf("Title" to warning, "one" to warning, "cell" to warning, "note" to warning), colours())
    }

    /**
     * Depth-first, with each view before its children and the starting view included.
     */
    private fun descendants(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { descendants(view.getChildAt(it)) } else emptyList()
}
