/*
 * Holds a news entry's title, publication details, category and optional link, plus a modal flag.
 */
package app.courseware

import java.util.Date

open class NewsItem : BaseModel() {
    var modal: Boolean = false
    lateinit var title: String
    lateinit var publishedAt: Date
    lateinit var publisherName: String
    lateinit var category: String
    lateinit var categoryText: String
    var url: String? = null
}
