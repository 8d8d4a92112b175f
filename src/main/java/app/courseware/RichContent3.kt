/*
 * Courseware detail carrying rendered HTML alongside its raw formatted content.
 */
package app.courseware

class RichContent3 : CoursewareDetail() {
  lateinit var contentHtml: String
  lateinit var formattedContentRaw: String
}
