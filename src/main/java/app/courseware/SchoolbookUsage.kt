/*
 * Pairs a textbook with a usage count that starts at zero.
 */
package app.courseware

class SchoolbookUsage : BaseModel(){
    var count: Int = 0
    lateinit var schoolbook: TextbookInfo
}
