/*
 * Links a student member to an optional number and a join date.
 */
package app.courseware

import java.util.Date

/**
 * 学生注册情况
 */
class StudentEnrollment: BaseModel() {

    lateinit var student: Member

    var number: String? = null

    lateinit var joinedAt: Date

    /**
     * Equality depends only on the student's id, ignoring number and join date.
     */
    override fun equals(other: Any?): Boolean {
        return other is StudentEnrollment && other.student.id == student.id
    }
}
