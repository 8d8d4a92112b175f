/*
 * Pairs a tag name with how many times it was counted.
 */
package app.courseware

class TagStat : BaseModel()
{
    lateinit var tagName: String
    var count: Int = 0
}
