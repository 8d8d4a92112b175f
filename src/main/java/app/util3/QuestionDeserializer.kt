/*
 * Hands the whole object to Gson's context with a private subclass as the target, so the codec's
 * other adapters and field rules still apply. It then adds one fix-up taken from the raw JSON.
 */
package app.util3

import app.courseware.Question
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads a Question with the codec's other rules, and keeps the formatted content's JSON text in
 * formattedContentRaw when the server sends only the tree.
 */
class QuestionDeserializer : JsonDeserializer<Question> {
    // Read through a subclass, so that this deserializer, bound to Question itself, is not re-entered.
    private class PlainQuestion : Question()

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Question {
        val question: Question = context.deserialize(json, PlainQuestion::class.java)
        val content = json.asJsonObject.get("formatted_content")
        /**
         * The field is filled only when the parsed question has no raw text and the object has a
         * formatted_content member. It gets that element's compact JSON text, so raw text sent by
         * the server always wins.
         */
        if (question.formattedContentRaw.isEmpty() && content != null) {
            question.formattedContentRaw = content.toString()
        }
        return question
    }
}
