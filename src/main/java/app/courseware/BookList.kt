/*
 * Groups one schoolbook's details with a list of textbooks and courseware counts.
 */
package app.courseware

class BookList : BaseModel() {
    lateinit var schoolbook: TextbookInfo
    var textbooks: List<CatalogItem> = ArrayList()
    var summary: List<CoursewareCount> = ArrayList()
}
