/*
 * An item store of SuitePage that registers two Long indexes, one by page id and one by the id of
 * the page's suite.
 */
package app.survey

import app.courseware.GroupingIndex
import app.courseware.ItemStore

class SuiteIdMapper: ItemStore<SuitePage>() {
    /**
     * Set in onInit; reading it earlier throws, since it is lateinit.
     */
    lateinit var suiteId: GroupingIndex<Long, SuitePage>
    override fun onInit() {
        idMap = index.register<Long> { it.id }
        suiteId = index.register<Long> { it.suite.id }
    }
}
