/*
 * Heading item that collects the entries of pages whose first entry is text, and reports whether
 * it merged them.
 */
package app.survey

import app.courseware.BlockType
import app.courseware.TestEntry

class TextSection(entry: TestEntry) : HeadingItem(entry) {
    fun addTextPage(page: QuizSnapshot): Boolean {
        if (page.entries.first().type == BlockType.text) {
            entries.addAll(page.entries)
            return true
        }
        return false
    }
}
