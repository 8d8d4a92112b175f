/*
 * Builds one answer entry per timed comment, filled from the matching recorded item in the
 * recording session, with recording lengths taken from PCM file size and start times accumulated
 * in order. observeEntriesOrNull wraps processItems in a cold Observable. After all entries are
 * collected, onRecordFinished has the session combine its audio, and only once that succeeds is
 * the whole list emitted once and completed. Each subscription appends to the same
 * _recordedEntries list.
 */
package app.speech2

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import app.courseware.AnswerEntry
import app.courseware.TimedComment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import speech.RecordingSession

class SpeechRecorder(
        val speakableItems: List<TimedComment>,
        val skEgnResult: RecordingSession) {

    /**
     * Filled by processItems and read by onRecordFinished; completeWith emits this same list
     * instance.
     */
    private val _recordedEntries = ArrayList<AnswerEntry>()

    fun observeEntriesOrNull(): Observable<List<AnswerEntry>> {
        return Observable.create { subscriber -> processItems(subscriber) }
    }

    fun processItems(subscriber: ObservableEmitter<List<AnswerEntry>>) {
        // Maps each position to its last index, so with duplicate positions every such item reads
        // the same recorded item.
        val timedCommentsIndex = HashMap<String, Int>()
        for (i in speakableItems.indices) {
            timedCommentsIndex[speakableItems[i].position] = i
        }
        val accumulatedTimes =
            Observable.range(0, speakableItems.size)
                .map { speakableItems[it] }
                .concatMap { item ->
                    val entry = AnswerEntry()
                    entry.originPosition = item.position
                    entry.originTime = item.time
                    entry.originDuration = item.duration

                    val mainEntryId = timedCommentsIndex[item.position]
                    // Either !! throws if the position or the item is absent; RxJava routes that
                    // exception to the error handler below, which wraps it in a RuntimeException.
                    val recordItem = skEgnResult.getItem(mainEntryId!!)!!
                    recordItem.fillTo(entry)
                    // A 64,000-byte file gives 64000 / 16000 / 2 = 2.0 seconds.
                    val speexLength = recordItem.tmpPcmFile!!.length()
                    // 16 kHz, 2 bytes per sample
                    entry.recordDuration = speexLength / 16000.0 / 2.0

                    // scan passes the first entry through unchanged, so the first recording starts
                    // at 0.0.
                    entry.recordTime = 0.0
                    Observable.just(entry)
                }
                .scan { prevEntry, entry ->
                    entry.recordTime = prevEntry.recordTime!! + prevEntry.recordDuration!!
                    return@scan entry
                }
        // No scheduler is set and every inner source is just, so this runs synchronously and
        // completion follows the last add.
        accumulatedTimes
            .subscribe(
                { _recordedEntries.add(it) },
                { e -> subscriber.onError(RuntimeException("音频处理失败, 请重新跟读.", e)) },
                { onRecordFinished(subscriber) })
    }

    private fun onRecordFinished(subscriber: ObservableEmitter<List<AnswerEntry>>) {
        // An empty speakableItems list ends here as an error rather than an empty emission.
        if (_recordedEntries.isEmpty()) {
            subscriber.onError(RuntimeException("数据处理失败, 请重新预览或重新跟读."))
        } else {
            // Combining runs on computation threads and its result arrives on the Android main
            // thread, so completeWith runs there.
            val progressCompleted = skEgnResult.combineM4a()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
            progressCompleted.subscribe(
                { completeUrl -> completeWith(subscriber, _recordedEntries, completeUrl) },
                { e -> subscriber.onError(e) })
        }
    }

    /**
     * Emits the entry list once, then completes.
     */
    private fun completeWith(subscriber: ObservableEmitter<List<AnswerEntry>>, entries: List<AnswerEntry>, completeUrl: String) {
        subscriber.onNext(entries)
        subscriber.onComplete()
    }
}
