/*
 * Collects the formula strings inside courseware models, converts the unknown ones through a
 * web-view bridge, and saves each result as a JSON file named by a hash of the formula.
 * convertFormulas drives the flow: collectFormulaStr walks every model with one TextCollector,
 * then convertUncached sends the unknown strings in batches. cacheFormula writes each result file
 * and records it in fileNames. That map is the only index isCached and loadFormula read.
 */
package app.session

import android.content.Context
import app.courseware.AnswerSet
import app.courseware.CorrectInput
import app.courseware.ExamPaper
import app.courseware.Picture
import app.courseware.Question
import app.courseware.QuestionExplanation
import app.courseware.QuestionExtras
import app.courseware.QuestionIndex
import app.courseware.QuestionStatistics
import app.courseware.Solution
import app.courseware.Suite
import app.courseware.TestEntry
import app.courseware.TestPaper
import app.ui.BridgeWebViewClient
import app.util3.JsonCodec
import app.util3.Md5Hasher
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.Serializable
import io.reactivex.rxjava3.core.Observable

class FormulaCache(val context: Context) {
    //key: formula value: name of the file
    var fileNames: MutableMap<String, String> = mutableMapOf()

    /**
     * Emits "OK" on both paths. An existing file with the same hash name is kept rather than
     * rewritten, but the map entry is added either way so later lookups find it.
     */
    fun cacheFormula(formula: String, nodeFormula: Picture): Observable<String> {
        return if (isCached(formula))
            Observable.just("OK")
        else {
            val md5: String = Md5Hasher.md5(formula)
            val file = File(formulaDir, md5)
            if (!file.exists()) file.writeText(JsonCodec.toJson(nodeFormula))
            fileNames[formula] = md5
            Observable.just("OK")
        }
    }

    /**Directory to store convertion result*/
    val formulaDir: File
        get() = context.getExternalFilesDir("formula")!!

    /**
     * The index is emptied along with the directory, so isCached stops reporting formulas whose
     * files are gone.
     */
    fun clearCache() {
        fileNames.clear()
        formulaDir.deleteRecursively()
    }


    /**
     * One TextCollector serves all models, so the result holds every string in visiting order,
     * duplicates included. Null entries are dropped, and a model of any type not listed below
     * throws RuntimeException.
     */
    private fun collectFormulaStr(models: List<Serializable?>): List<String> {
        val visitor = TextCollector()
        models.filterNotNull().forEach { model ->
            when (model) {
                is TestPaper -> collectTestPaperInfo(model, visitor)
                is QuestionIndex -> collectInterpretation(visitor, model)
                is QuestionExtras -> collectQuestionExtras(visitor, model)
                is AnswerSet -> collectErrorbag(visitor, model)
                is ExamPaper -> collectPaper(visitor, model)
                is Solution -> collectFullRecord(visitor, model)
                is QuestionStatistics -> collectStatRecord(visitor, model)
                is Question -> collectQuestion(visitor, model)
                is Suite -> collectSuite(visitor, model)
                is TestEntry -> collectEntry(visitor, model)
                else -> throw RuntimeException("无法处理公式对象 $model")
            }
        }
        return visitor.texts
    }

    fun collectAnswers(visitor: TextCollector, correctInput: CorrectInput) {
        correctInput.formattedDisplayAnswers?.forEach { answers -> visitor.visitNodes(answers) }
    }

    /**
     * An AnswerSet contributes its question, suite and interpretation, the same three parts
     * collectFullRecord takes from a Solution.
     */
    fun collectErrorbag(visitor: TextCollector, errorbagRecord: AnswerSet) {
        collectQuestion(visitor, errorbagRecord.question)
        collectSuite(visitor, errorbagRecord.questionSuite)
        collectInterpretation(visitor, errorbagRecord.interpretation)
    }

    private fun collectInterpretation(visitor: TextCollector, interpretation: QuestionIndex) {
        interpretation.questionExtras.forEach { extra -> collectQuestionDetail(visitor, extra) }
        // The media sources of all suite extras are flattened into one list before visiting.
        visitor.visitNodes(interpretation.suiteExtras.map { it.formattedMediaSource }.flatten())
    }

    private fun collectQuestionExtras(visitor: TextCollector, extra: QuestionExtras) {
        visitor.visitNodes(extra.questionExtras.map { questionDetail ->
            questionDetail.formattedManualCheckExplain
        }.flatten())
    }

    private fun collectQuestion(visitor: TextCollector, question: Question) {
        visitor.visitNodes(question.formattedContent)
        // A missing solution or option list counts as empty, so the question content is still
        // collected.
        visitor.visitNodes(question.formattedSolution?:emptyList())
        visitor.visitNodes((question.options?:emptyList()).map { it.formattedContent }.flatten())
    }

    private fun collectFullRecord(visitor: TextCollector, record: Solution) {
        collectQuestion(visitor, record.question)
        collectSuite(visitor, record.suite)
        collectInterpretation(visitor, record.interpretation)
    }

    fun collectQuestionDetail(visitor: TextCollector, questionDetail: QuestionExplanation) {
        visitor.visitNodes(questionDetail.formattedExplan)
        questionDetail.correctInputs.forEach {result -> collectAnswers(visitor, result) }
    }

    fun collectStatRecord(visitor: TextCollector, questionStatRecord: QuestionStatistics) {
        collectQuestion(visitor, questionStatRecord.question)
        collectSuite(visitor, questionStatRecord.suite)
        collectQuestionDetail(visitor, questionStatRecord.questionExtra)
    }

    private fun collectPaper(visitor: TextCollector, paper: ExamPaper) {
        paper.questions.forEach { question -> collectQuestion(visitor, question) }
        paper.suites.forEach { suite -> collectSuite(visitor, suite) }
        paper.testPaperEntries.forEach { entry -> collectEntry(visitor, entry) }
        collectInterpretation(visitor, paper.interpretation)
    }

    private fun collectSuite(visitor: TextCollector, suite: Suite?) {
        // A null suite contributes nothing.
        visitor.visitNodes(suite?.formattedContent?:emptyList())
    }

    private fun collectEntry(visitor: TextCollector, entry: TestEntry) {
        visitor.visitNodes(entry.formattedContent)
    }

    fun collectTestPaperInfo(testPaperInfo: TestPaper, visitor: TextCollector) {
        testPaperInfo.entries.forEach { entry -> collectEntry(visitor, entry) }
        testPaperInfo.questions.forEach { question -> collectQuestion(visitor, question) }
        testPaperInfo.suites.forEach { suite -> collectSuite(visitor, suite) }
    }


    @Suppress("MemberVisibilityCanBePrivate")
    fun loadFormula(formula: String): Picture? {
        // Within this class fileNames is filled only by cacheFormula, so a file on disk that this
        // instance never recorded still yields null.
        val fileName: String? = fileNames[formula]
        return fileName?.let { name ->
            val file = File(formulaDir, name)
            val json: String = file.readText()
            JsonCodec.fromJson(json, Picture::class.java)
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun isCached(formula: String): Boolean = fileNames.containsKey(formula)



    private fun convertUncached(all: List<String>, bridge: BridgeWebViewClient): Observable<String> {
        // Filtering here keeps already-known formulas out of bridge calls.
        val uncached = all.filter { !isCached(it) }
        return if (uncached.isEmpty())
            // The empty string marks the nothing-to-convert case. convertFormulas passes it
            // through unchanged, because reduce over a single item emits that item.
            Observable.just("")
        else {
            // For example, 30 uncached strings become chunks of 13, 13 and 4: three bridge calls,
            // which concat subscribes to one after another.
            val pullCount = 13
            Observable.concat(uncached.chunked(pullCount).map { chunk ->
                bridge.call("convert_formulas", mapOf("formulaStringList" to chunk)).flatMap { jsonResult ->
                    val listType = object: TypeToken<List<Picture>>() {}.type
                    // Results are matched to the chunk by position, so the bridge must return them
                    // in the order of formulaStringList.
                    val pictureList: List<Picture> = JsonCodec.fromJson(jsonResult!!, listType)
                    // Each formula is cached in turn, and reduce folds the per-formula "OK"s into
                    // one emission per chunk.
                    Observable.concat(chunk.mapIndexed { index, formula ->
                        this.cacheFormula(formula, pictureList[index])
                    }).reduce { _, _ ->
                        "OK"
                    }.toObservable()
                }
            })
        }
    }

    /**
     * distinct() sends each formula string at most once, even when several models contain it. The
     * final reduce yields a single "OK", or "" when nothing needed converting.
     */
    fun convertFormulas(models: List<Serializable?>, bridge: BridgeWebViewClient): Observable<String> {
        return convertUncached(collectFormulaStr(models).distinct(), bridge).reduce { _, _ ->
            "OK"
        }.toObservable()
    }

}
