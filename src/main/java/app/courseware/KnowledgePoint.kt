/*
 * Named, coded knowledge point with a parentId and nested sub-points.
 */
package app.courseware

class KnowledgePoint: BaseModel() {
    var parentId = 0L
    lateinit var name: String
    lateinit var code: String
    var knowledges: List<KnowledgePoint> = ArrayList()
}
