/*
 * Holds one recording attempt made of a fixed number of slots, each with a scored item and a
 * failure count, and merges their audio. combineM4a concatenates every slot's temporary PCM file
 * in index order into one merged file, then transcodes it to m4a. It returns an error observable
 * if any slot lacks an item or a PCM file. cleanup deletes the merged, encoded and per-item
 * temporary files, and reset also replaces both arrays with empty ones of the same size.
 */
package speech

import app.util3.AacTranscoder
import app.util3.FileUtils
import com.ll100.leaf.client.LeafException
import com.ll100.leaf.model.Mappable
import filestream.InputGuard
import filestream.OutputGuard
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.math.BigDecimal
import io.reactivex.rxjava3.core.Observable

class RecordingSession(private val size: Int, var recordingDir: File) : Serializable, Mappable {
  var items = arrayOfNulls<PronunciationItem>(size)
  var failedTimes = IntArray(size)
  var mergedRecordFile: File? = null
  var cachedRecordFile: File? = null

  fun cleanup() {
    if (cachedRecordFile != null) cachedRecordFile!!.delete()
    if (mergedRecordFile != null) mergedRecordFile!!.delete()
    for (item: PronunciationItem? in items) {
      item?.tmpPcmFile?.delete()
    }
  }

  fun reset() {
    cleanup()
    items = arrayOfNulls(size)
    failedTimes = IntArray(size)
  }

  fun putItem(index: Int, item: PronunciationItem) {
    items[index] = item
  }

  @Throws(IOException::class)
  fun combineM4a(): Observable<String> {
    // Existing files are reused, so a repeated call overwrites the same merged and m4a paths.
    mergedRecordFile =
      if (mergedRecordFile == null || !mergedRecordFile!!.exists()) FileUtils.createTempFile(".pcm", recordingDir) else mergedRecordFile
    cachedRecordFile =
      if (cachedRecordFile == null || !cachedRecordFile!!.exists()) FileUtils.createTempFile(
        ".m4a",
        recordingDir
      ) else cachedRecordFile
    // Concatenate the PCM recording of every item into the merged file
    val absolutePath = mergedRecordFile!!.absolutePath
    val stream = OutputGuard.Opener.wrap(FileOutputStream(absolutePath), absolutePath)
    for (i in 0 until size) {
      val tmpPcmFile = getItem(i)?.tmpPcmFile
        ?: return Observable.error<String>(LeafException("录音有误, 请重新跟读!"))
      val input = InputGuard.Opener.wrap(FileInputStream(tmpPcmFile), tmpPcmFile)
      input.copyTo(stream, 524288)
      input.close()
    }
    stream.close()
    return encodeToM4a(mergedRecordFile!!.absolutePath, cachedRecordFile!!.absolutePath)
  }

  companion object {
    // Transcodes the merged PCM file into the m4a target
    fun encodeToM4a(sourcePath: String, targetPath: String): Observable<String> {
      val task = AacTranscoder().apply {
        // Encodes as 16 kHz mono at 22000 bit/s, and each output emission is mapped to "OK".
        sampleRate = 16000
        channelCount = 1
        bitRate = 22000
        sourceFilePath = sourcePath
        targetFilePath = targetPath
      }
      return task.output.map {
        return@map "OK"
      }
    }
  }

  fun getItem(index: Int) = items[index]
  fun getItemScore(index: Int) = items[index]?.score
  fun getItemIntegrity(index: Int) = items[index]?.integrity
  fun getItemFluency(index: Int) = items[index]?.fluency
  fun getItemRhythm(index: Int) = items[index]?.rhythm
  fun getAccuracy(index: Int): BigDecimal {
    val map = items[index]?.sentences?.map { it.overall }
    // An empty slot or an empty sentence list gives ZERO. BigDecimal(Double) keeps the double's
    // binary expansion, so the mean of 80.1 and 90.2 is not exactly 85.15.
    return if (map == null || map.isEmpty()) BigDecimal.ZERO else BigDecimal(map.average())
  }

  fun increaseFailedTime(index: Int) {
    // An index outside 0 until size throws ArrayIndexOutOfBoundsException.
    failedTimes[index]++;
  }

  fun toEntryHash(index: Int, position: String): Map<String, Any> {
    // Throws NullPointerException if the slot has no item yet.
    val item = items[index]!!
    return mapOf(
      "origin_position" to position,
      "score" to item.score,
      "details" to item.speakableDetails
    )
  }
}
