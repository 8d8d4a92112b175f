/*
 * Models a school grade as a code plus a display name, where equality depends on the code alone;
 * the companion keeps twelve fixed grades and a default code.
 */
package app.courseware

class Grade(code:String,name:String): BaseModel() {

    var name: String = name
    var code: String = code

    override fun equals(other: Any?): Boolean {
        // Names are ignored, so Grade("grade07", "x") equals the stored 七年级 entry.
        return (other is Grade && other.code==this.code)
    }

    companion object {
        /**
         * Holds the same twelve names in the same order as options; gradeNames returns this list.
         */
        private val gradeList = listOf(
            "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级", "高一", "高二", "高三"
        )
        fun defaultGradeCode(): String {
            // Code of "七年级".
            return "grade07"
        }
        /**
         * Built once with the companion; allGrades returns this list, coded grade01 through
         * grade12.
         */
        private val options = listOf(
            Grade("grade01","一年级"), Grade("grade02","二年级"), Grade("grade03","三年级"), Grade("grade04","四年级"),
            Grade("grade05","五年级"), Grade("grade06","六年级"),
            Grade("grade07","七年级"), Grade("grade08","八年级"), Grade("grade09","九年级"),
            Grade("grade10","高一"), Grade("grade11","高二"), Grade("grade12","高三"),
        )

        fun gradeNames(): List<String> {
            return gradeList
        }

        fun allGrades(): List<Grade> {
            return options
        }
    }
}
