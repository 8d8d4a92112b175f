/*
 * Numeric courseware detail that exposes HTML content, precision and raw formatted content through
 * RichContent2.
 */
package app.courseware

import java.math.BigDecimal

class NumericContent : CoursewareDetail(), RichContent2 {
    override lateinit var contentHtml: String
    override lateinit var precision: BigDecimal
    override lateinit var formattedContentRaw: String
}
