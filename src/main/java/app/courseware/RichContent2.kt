/*
 * Implementers expose all three as mutable, non-null properties, with precision a BigDecimal.
 */
package app.courseware

import java.math.BigDecimal

/**
 * A courseware detail with spoken text: its html, formatted content and scoring precision.
 */
interface RichContent2 {
    var contentHtml: String
    var precision: BigDecimal
    var formattedContentRaw: String
}
