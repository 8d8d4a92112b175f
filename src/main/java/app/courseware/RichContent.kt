/*
 * Courseware detail carrying HTML content and a raw formatted form.
 */
package app.courseware

class RichContent : CoursewareDetail() {
	lateinit var contentHtml: String
	lateinit var formattedContentRaw: String
}
