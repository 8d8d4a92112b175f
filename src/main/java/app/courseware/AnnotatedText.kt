/*
 * Holds annotated text with optional ruby and child content blocks, passes itself to a visitor,
 * and reports whether its joined children open with punctuation.
 */
package app.courseware

class AnnotatedText : Wrapper() {
    lateinit var content: String
    var ruby: String? = null
    var contentChildren: MutableList<ContentBlock> = arrayListOf()

    override fun accept(visitor: NodeVisitor) {
        visitor.visit(this)
    }

    /**
     * Returns null for blank children; for example, " ，好" trims to "，好" and gives true.
     */
    override fun startWithPunctuation(): Boolean? {
        val temp = contentChildren.joinToString("") { item -> item.content }.trim()
        if (temp.isEmpty()) {
            return null
        } else {
            return listOf(".", ",", "!", "。", "！", "，")
                .any { symbol -> temp.startsWith(symbol) }
        }
    }
}
