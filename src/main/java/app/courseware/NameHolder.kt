/*
 * Wraps a single mutable name in a BaseModel subclass.
 */
package app.courseware

class NameHolder(var name: String) : BaseModel()
