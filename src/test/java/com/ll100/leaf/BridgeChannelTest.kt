/*
 * Calls the bridge channel's functions through the cached engine, as Dart does, and checks the
 * JSON strings they answer. The tests cover splitting text into paragraphs, adding question and
 * suite types to test-paper and quiz entries, turning formula lists into pictures, and scoring a
 * spoken dialog answer. StartTestCase supplies the app, sign-in and the await used for the server
 * quiz.
 */
package com.ll100.leaf

import api.request2.StrengthenQuizRequest
import app.channel.callHost
import app.channel.dart
import app.channel.wav
import app.util3.JsonCodec
import com.ll100.leaf.ui.common.StartTestCase
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bridgeChannel as the Dart side calls it: each answer is computed by html/index.html in the hidden web view. */
@RunWith(RobolectricTestRunner::class)
class BridgeChannelTest : StartTestCase() {
    @Before
    fun bind() {
        // Resolves the channel messenger before each test so that calls reach the cached engine's
        // handlers.
        dart()
    }

    /**
     * Every bridge answer is a JSON string, so the cast fails the test on any other reply.
     */
    private fun bridge(method: String, arguments: Map<String, Any?>) = callHost("bridgeChannel", method, arguments) as String

    @Test
    fun textIsSplitIntoItsParagraphs() {
        // Blank lines and single newlines both split paragraphs, giving three paragraphs whose
        // first child holds each line.
        val paragraphs = JSONArray(bridge("textToParagraphsJson", mapOf("content" to "Good morning.\n\nHow are you?\nFine, thanks.")))
        val texts = (0 until paragraphs.length()).map {
            paragraphs.getJSONObject(it).getJSONArray("children").getJSONObject(0).getString("content")
        }
        assertEquals(listOf("Good morning.", "How are you?", "Fine, thanks."), texts)
    }

    @Test
    fun testPaperEntriesGetTheirQuestionAndSuiteTypes() {
        // Question 99 does not appear among the paper's questions.
        val paper = """{"id": 5, "entries": [{"type": "suite", "suite_id": 7}, {"type": "question", "question_id": 31},
            {"type": "question", "question_id": 99}], "suites": [{"id": 7, "type": "cloze"}],
            "questions": [{"id": 31, "suite_id": 7, "type": "select"}]}"""
        val entries = JSONArray(bridge("processTestPaperEntry", mapOf("testPaperInfo" to paper)))
        // the entry of a question that the paper lacks is left out
        assertEquals(2, entries.length())
        assertEquals("cloze", entries.getJSONObject(0).getString("suite_type"))
        val question = entries.getJSONObject(1)
        assertEquals("select", question.getString("question_type"))
        // The question entry takes its suite id from the question record and its suite type from
        // that suite.
        assertEquals(7, question.getInt("suite_id"))
        assertEquals("cloze", question.getString("suite_type"))
    }

    @Test
    fun quizFromTheServerGetsItsContext() {
        // Signs in as the student so the quiz request is authorized, then sends the returned quiz
        // back to the bridge as JSON.
        signIn("student")
        val quiz = await(app.leafClient.execute(StrengthenQuizRequest().apply { setEndpoint(); setSubjectId(1) }))
        val entries = JSONArray(bridge("processQuizInfo", mapOf("quizInfo" to JsonCodec.toJson(quiz))))
        assertEquals(listOf("heading", "suite", "question", "question"), (0 until entries.length()).map { entries.getJSONObject(it).getString("type") })
        assertEquals("cloze", entries.getJSONObject(2).getString("suite_type"))
        assertEquals("input", entries.getJSONObject(3).getString("question_type"))
        // The last question belongs to no suite, so it gets a question type but no suite_type key.
        assertEquals(false, entries.getJSONObject(3).has("suite_type"))
    }

    @Test
    fun formulasOfTwoListsComeAsPicturesInOneAnswer() {
        val lists = JSONArray(bridge("convertFormulas", mapOf("formulaList" to listOf(listOf("x^2", "\\frac{1}{2}"), listOf("a+b")))))
        // Two formula lists give two picture lists of the same lengths, 2 and 1.
        assertEquals(listOf(2, 1), (0 until lists.length()).map { lists.getJSONArray(it).length() })
        val picture = lists.getJSONArray(1).getJSONObject(0)
        assertEquals(true, picture.getString("data").startsWith("data:image/png;base64,"))
        // Each picture is a PNG data URL with a vertical-align; here it is the picture for a+b,
        // the second list's only formula.
        assertEquals("-0.5ex", picture.getString("vertical-align"))
    }

    @Test
    fun dialogAnswerIsScoredAgainstTheCorrectAnswers() {
        // The same three-burst recording that the speech channel tests use.
        val threeWords = wav(File(app.cacheDir, "dialog.wav"), 2.0, 0.1 to 0.4, 0.7 to 1.0, 1.3 to 1.6)
        val reply = bridge("evaluatorDialogInput", mapOf("path" to threeWords.path, "age" to 10,
            "correctAnswers" to listOf("Yes", "I like [ANY]", "No, I don't like it")))
        // the engine heard "I like anarchy"; the page gives the answer back as written
        val result = JSONObject(reply)
        assertEquals("I like [ANY]", result.getString("refText"))
        // ref_index is zero-based, so 1 is the second candidate.
        assertEquals(1, result.getInt("ref_index"))
        val short = wav(File(app.cacheDir, "short.wav"), 1.0, 0.2 to 0.3)
        // Too little audio answers empty here as well, as the data channel's speech calls do.
        assertEquals("", bridge("evaluatorDialogInput", mapOf("path" to short.path, "age" to 10, "correctAnswers" to listOf("Yes"))))
    }
}
