/*
 * Article model with slug, title, optional summary, revision number and HTML content.
 */
package app.courseware

class Article : BaseModel() {
    lateinit var slug: String
    lateinit var title: String
    var summary: String? = null
    var revision: Int = 0
    lateinit var contentHtml: String
}
