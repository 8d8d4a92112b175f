/*
 * Courseware detail carrying raw formatted content, its HTML, two versioned media references and a
 * decimal precision.
 */
package app.courseware

import java.math.BigDecimal

class RichContentRecord() : CoursewareDetail(), RichContent2 {
  override lateinit var formattedContentRaw: String
  override lateinit var contentHtml: String
  lateinit var videoInfo: VersionedMedia
  lateinit var dialogInfo: VersionedMedia
  override lateinit var precision: BigDecimal
}
