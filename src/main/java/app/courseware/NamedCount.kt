/*
 * Pairs an immutable name with an integer count as a BaseModel.
 */
package app.courseware

class NamedCount (val name: String, val count: Int): BaseModel()
