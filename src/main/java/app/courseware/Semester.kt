/*
 * Semester with a name and code, plus a shared list of two fixed entries.
 */
package app.courseware

class Semester(var name: String, var code: String): BaseModel() {
    companion object {
        var list = arrayListOf(
                Semester("上学期", "first"),
                Semester("下学期", "second")
        )
    }
}
