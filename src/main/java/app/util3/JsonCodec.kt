/*
 * Builds one Gson configuration for courseware data and uses it to read and write JSON, plus a
 * check that a string holds a JSON object. Each codec call creates a new Gson through createGson,
 * so every read and write shares the same naming policy, type adapters and polymorphic factories.
 * Three RuntimeTypeAdapterFactory instances pick concrete subclasses from a label field, and
 * createGson registers them after the per-type adapters.
 */
package app.util3

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

import app.courseware.AnswerState
import app.courseware.AnnotatedText
import app.courseware.BlockType
import app.courseware.CoursewareNode
import app.courseware.ContainerNode2
import app.courseware.ContentNode
import app.courseware.Equation
import app.courseware.FormulaNode
import app.courseware.GenerationStatus
import app.courseware.GroupNode
import app.courseware.Heading1
import app.courseware.Heading2
import app.courseware.Heading3
import app.courseware.Heading4
import app.courseware.ImageNode
import app.courseware.LeafNode
import app.courseware.Member
import app.courseware.MediaType2
import app.courseware.Node
import app.courseware.Node2
import app.courseware.NodeGroup
import app.courseware.Paragraph
import app.courseware.ParentItem
import app.courseware.ProcessingStatus
import app.courseware.QuestionType
import app.courseware.QuestionType2
import app.courseware.Question
import app.courseware.QuizMode
import app.courseware.RankType
import app.courseware.RevisionStatus
import app.courseware.Section
import app.courseware.SectionGroup
import app.courseware.SortField
import app.courseware.Teacher
import app.courseware.TextNode
import app.courseware.TreeNode
import app.courseware.UploadState
import app.courseware.User
import app.courseware.VisitableElement

import org.apache.commons.math3.fraction.BigFraction

import java.lang.reflect.Type
import java.math.BigDecimal
import java.util.Date

import com.google.gson.typeadapters.RuntimeTypeAdapterFactory

object JsonCodec {

    /**
     * T is only what the caller asks for, while Gson builds whatever the given Type describes, so
     * a mismatched Type surfaces later as a cast failure where the result is used. No Gson
     * instance is cached between calls.
     */
    fun <T> fromJson(json: String, type: Type): T {
        val gson: Gson = createGson()
        val fromJson: T = gson.fromJson(json, type)
        return fromJson
    }

    /**
     * Without a Type, Gson serializes by the runtime class of bean, and a null bean gives the text
     * null.
     */
    fun <T> toJson(bean: T): String {
        val gson: Gson = createGson()
        val s: String = gson.toJson(bean)
        return s
    }

    /**
     * Passing the type keeps generic arguments that the runtime class has lost, such as the
     * element type of a List, which toJson cannot see.
     */
    fun <T> toJsonWithType(bean: T, type: Type): String {
        val gson = createGson()
        val json = gson.toJson(bean, type)
        return json
    }

    // Polymorphic user types, told apart by the "type" field
    @JvmField
    val personFactory: RuntimeTypeAdapterFactory<User> = RuntimeTypeAdapterFactory
        .of(User::class.java, "type")
        .registerSubtype(Member::class.java, "Student")
        .registerSubtype(Teacher::class.java, "Teacher")

    // Inline nodes, told apart by the "node" field
    @JvmField
    val nodeFactory: RuntimeTypeAdapterFactory<Node> = RuntimeTypeAdapterFactory
        .of(Node::class.java, "node")
        .registerSubtype(AnnotatedText::class.java, "span")
        .registerSubtype(ImageNode::class.java, "image")
        .registerSubtype(LeafNode::class.java, "input")
        .registerSubtype(ContainerNode2::class.java, "input-group")
        .registerSubtype(NodeGroup::class.java, "inline-group")

    // Block nodes, told apart by the "node" field
    @JvmField
    val blockFactory: RuntimeTypeAdapterFactory<Node2> = RuntimeTypeAdapterFactory
        .of(Node2::class.java, "node")
        .registerSubtype(ParentItem::class.java, "div")
        .registerSubtype(FormulaNode::class.java, "p")
        .registerSubtype(Heading1::class.java, "h1")
        .registerSubtype(Heading2::class.java, "h2")
        .registerSubtype(Heading3::class.java, "h3")
        .registerSubtype(Heading4::class.java, "h4")
        .registerSubtype(SectionGroup::class.java, "details")
        .registerSubtype(Paragraph::class.java, "hr")
        .registerSubtype(CoursewareNode::class.java, "header")
        .registerSubtype(TextNode::class.java, "section")
        .registerSubtype(Section::class.java, "table")
        .registerSubtype(TreeNode::class.java, "tr")
        .registerSubtype(Equation::class.java, "td")
        .registerSubtype(VisitableElement::class.java, "ol")
        .registerSubtype(ContentNode::class.java, "ul")
        .registerSubtype(GroupNode::class.java, "li")

    /**
     * Each enum gets a GsonEnumAdapter built in one of three ways: with one constant, with null
     * plus a map from a JSON string to a constant (for example text to textarea), or with no
     * arguments. Question is read through QuestionDeserializer. The person, node and block
     * factories key on type, node and node again. The two node factories share a field name but
     * serve different base types, so span resolves only where a Node is expected and div only
     * where a Node2 is. A label missing from the matching factory makes reading fail.
     */
    fun createGson(): Gson {
        // Field names map to lower case with underscores, so answerState reads and writes as
        // answer_state. Pretty printing spreads output over indented lines, and with HTML escaping
        // off, characters such as < and & stay literal instead of becoming unicode escapes.
        val gson: Gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Date::class.java, DateAdapter())
            .registerTypeAdapter(BigDecimal::class.java, BigDecimalAdapter())
            .registerTypeAdapter(BigFraction::class.java, BigFractionAdapter())
            .registerTypeAdapter(
                SortField::class.java,
                GsonEnumAdapter(SortField.score)
            )
            .registerTypeAdapter(
                QuestionType::class.java,
                GsonEnumAdapter(
                    null,
                    hashMapOf("text" to QuestionType.textarea)
                )
            )
            .registerTypeAdapter(
                AnswerState::class.java,
                GsonEnumAdapter(AnswerState.processed)
            )
            .registerTypeAdapter(
                QuizMode::class.java,
                GsonEnumAdapter<QuizMode>()
            )
            .registerTypeAdapter(
                UploadState::class.java,
                GsonEnumAdapter<UploadState>()
            )
            .registerTypeAdapter(
                BlockType::class.java,
                GsonEnumAdapter(
                    null,
                    hashMapOf("content" to BlockType.suite)
                )
            )
            .registerTypeAdapter(
                RankType::class.java,
                GsonEnumAdapter(RankType.percent)
            )
            .registerTypeAdapter(
                ProcessingStatus::class.java,
                GsonEnumAdapter<ProcessingStatus>()
            )
            .registerTypeAdapter(
                GenerationStatus::class.java,
                GsonEnumAdapter<GenerationStatus>()
            )
            .registerTypeAdapter(
                QuestionType2::class.java,
                GsonEnumAdapter(QuestionType2.normal)
            )
            .registerTypeAdapter(
                MediaType2::class.java,
                GsonEnumAdapter<MediaType2>()
            )
            .registerTypeAdapter(
                RevisionStatus::class.java,
                GsonEnumAdapter<RevisionStatus>()
            )
            .registerTypeAdapter(Question::class.java, QuestionDeserializer())
            .registerTypeAdapterFactory(personFactory)
            .registerTypeAdapterFactory(nodeFactory)
            .registerTypeAdapterFactory(blockFactory)
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create()
        return gson
    }

    /**
     * Only a well-formed object counts: {} gives true, while [1], 42 or text that fails to parse
     * give false, since the parse error is caught.
     */
    fun isJsonObjectString(str: String?): Boolean {
        try {
            val element = JsonParser.parseString(str)
            return element?.isJsonObject ?: return false
        } catch (e: Exception) {
            return false
        }
    }

}
