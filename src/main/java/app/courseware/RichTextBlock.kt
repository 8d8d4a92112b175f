/*
 * Text block holding a raw value, optional HTML and a list of parsed nodes.
 */
package app.courseware

class RichTextBlock: BaseModel() {
    lateinit var value: String
    var contentHtml: String? = null

    var formattedContent: List<Node> = ArrayList()

}
