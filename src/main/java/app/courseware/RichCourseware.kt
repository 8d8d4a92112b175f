/*
 * Courseware detail extended with HTML content and a raw formatted copy, both lateinit.
 */
package app.courseware

class RichCourseware: CoursewareDetail(){
    lateinit var contentHtml: String
    lateinit var formattedContentRaw: String
}
