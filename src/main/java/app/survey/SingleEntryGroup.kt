/*
 * A QuizSnapshot seeded with one entry; mergeFrom appends another snapshot's entries, and null
 * adds nothing.
 */
package app.survey

import app.courseware.TestEntry

open class SingleEntryGroup(entry: TestEntry) : QuizSnapshot(mutableListOf(entry)){

    // 合并数据（将另一分组的条目追加到本组）
    fun mergeFrom(g: QuizSnapshot?) {
        entries.addAll(g?.entries ?: ArrayList())
    }
}
