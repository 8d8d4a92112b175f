/*
 * Checks how formatted-content JSON is read into typed nodes chosen by their node label and in
 * what order TextCollector visits them. It also checks how enum fields are read from server
 * strings, where an unknown string takes a fallback constant.
 */
package app.courseware

import app.session.TextCollector
import app.util3.JsonCodec
import org.junit.Assert.assertEquals
import org.junit.Test

class FormattedContentTest {
    /**
     * A paragraph holding a span, a formula image and an inline group; a rule; and a details block
     * whose summary and body each hold one image.
     */
    private val json = """{"formatted_content": [
        {"node": "p", "children": [
            {"node": "span", "content": "Solve "},
            {"node": "image", "src": "f1.png", "ratio": "1", "content": "x^2"},
            {"node": "inline-group", "children": [{"node": "image", "src": "f2.png", "ratio": "1", "content": "y+1"}]}]},
        {"node": "hr"},
        {"node": "details",
         "summary": [{"node": "image", "src": "f4.png", "ratio": "1", "content": "s"}],
         "children": [{"node": "p", "children": [{"node": "image", "src": "f3.png", "ratio": "1", "content": "z"}]}]}]}"""

    @Test
    fun readsNodesByLabelAndVisitsThemInOrder() {
        val content = JsonCodec.fromJson<FormattedContent>(json, FormattedContent::class.java)
        val blocks = content.formattedContent
        // By label, p reads as FormulaNode, hr as Paragraph and details as SectionGroup.
        assertEquals(listOf(FormulaNode::class.java, Paragraph::class.java, SectionGroup::class.java), blocks.map { it.javaClass })
        val inline = (blocks[0] as FormulaNode).children
        // Inside the first block, span, image and inline-group read as AnnotatedText, ImageNode
        // and NodeGroup.
        assertEquals(listOf(AnnotatedText::class.java, ImageNode::class.java, NodeGroup::class.java), inline.map { it.javaClass })

        val collector = TextCollector()
        // The collector gathers each image's content text; the span's text does not appear in the
        // list.
        collector.visitNodes(blocks)
        // Inline groups are walked in place; a details block gives its children before its summary.
        assertEquals(listOf("x^2", "y+1", "z", "s"), collector.texts)
    }

    @Test
    fun readsEnumsFromServerStringsWithTheirFallback() {
        val answers = JsonCodec.fromJson<List<QuestionAnswer>>(
            """[{"state": "correct"}, {"state": "rejudged"}]""",
            com.google.gson.reflect.TypeToken.getParameterized(List::class.java, QuestionAnswer::class.java).type)
        // rejudged matches no constant and reads as processed, the fallback.
        assertEquals(listOf(AnswerState.correct, AnswerState.processed), answers.map { it.state })
        // QuizMode reads from its bare constant name in a JSON string.
        assertEquals(QuizMode.RedoQuiz, JsonCodec.fromJson<QuizMode>("\"RedoQuiz\"", QuizMode::class.java))
    }
}
