/*
 * Turns sentence and word scores into one item's pronunciation result. generate flattens every
 * word of every sentence into speakableDetails, each scored at the given precision, and sets score
 * to their mean. fillTo and toSpeakableInputDetail then copy that result, with the integrity,
 * fluency and rhythm rates, into an answer entry or an input detail. The three BigDecimal rates
 * are lateinit, so they must be set before either export runs, either by generate on empty input
 * or by a caller.
 */
package speech

import app.courseware.AnswerEntry
import app.courseware.PronunciationScore
import app.courseware.SpeakableDetail
import app.courseware.WordScore2
import app.util3.ListAggregates
import com.ll100.leaf.model.Mappable
import java.io.File
import java.io.Serializable
import java.math.BigDecimal

class PronunciationItem : java.io.Serializable, Mappable {
    var score = 0.0
    lateinit var integrity: BigDecimal
    lateinit var fluency: BigDecimal
    lateinit var rhythm: BigDecimal
    var speakableDetails: ArrayList<SpeakableDetail> = ArrayList()
    var tmpPcmFilePath: String?= null
    var tmpPcmFile: File?= null
    var sentences: ArrayList<SentenceScore> = ArrayList()

  /**
   * Plain mean of the sentence overall scores: for example, 80 and 90 give 85.0. With no sentences
   * it returns 0.0 instead of the NaN that average() gives on an empty list.
   */
  fun calAccuracy(): Double {
    if (sentences.isEmpty()) return 0.0
    return sentences.map { it.overall }.average()
  }

  /**
   * Throws if any of the lateinit rates was never assigned.
   */
  fun fillTo(entry: AnswerEntry) {
    entry.details = speakableDetails
    entry.score = score.toString()
    entry.rateFluency = fluency
    entry.rateIntegrity = integrity
    entry.rateRhythm = rhythm
    entry.rateAccuracy = calAccuracy()
  }

  fun generate(precision: BigDecimal) {
    // Details are appended and the list is not cleared first, so a second call adds every word
    // again.
    for (sentenceScore: SentenceScore in sentences) {
      for (word: WordScore in sentenceScore.details) {
        val wordScore = SpeakableDetail()
        wordScore.word = word.word
        wordScore.score = word.getOverall(precision)
        this.speakableDetails.add(wordScore)
      }
    }
    if (speakableDetails.isEmpty()) {
      this.integrity = BigDecimal.ZERO
      this.fluency = BigDecimal.ZERO
      this.rhythm = BigDecimal.ZERO
      this.score = 0.0
      return
    }
    // The !! throws if any detail yields a null double score.
    score = ListAggregates.instance.averageDouble(speakableDetails) {
      it.getDoubleScore()!!
    }
  }
  fun stagingMessage(): String {
    return with(StringBuffer()) {
      for (word: SpeakableDetail in speakableDetails) {
        append("单词: " + word.word + ", 引擎原分数: " + word.score + "\n")
      }
      return@with toString()
    }
  }

  fun toSpeakableInputDetail(): PronunciationScore {
    return PronunciationScore().apply {
      // The quotient is exact: 85.50 gives 0.8550 and 85 gives 0.85.
      fluencyRate = fluency.divide(BigDecimal(100))
      integrityRate = integrity.divide(BigDecimal(100))
      rhythmRate = rhythm.divide(BigDecimal(100))
      speakableDetails.forEach {
        WordScore2().apply {
          word = it.word
          accuracyRate = BigDecimal(it.score).divide(BigDecimal(100))
        }.also {
          words.add(it)
        }
      }
    }
  }
}
