package app.courseware

class SchoolSummary : BaseModel(), EventPropsHolder {
    var schoolId: Long = 0
    lateinit var code: String
    lateinit var name: String
    lateinit var fullname: String
    lateinit var schoolName: String
    var availableStudentshipsCount : Int = 0
    lateinit var grade: Grade

    override var eventProps: MutableMap<String, Any> = HashMap()

    /**
     * Matches schoolId against the option's id.
     */
    fun displayName(purchaseOption: PurchaseOption?): String {
        // The school name is left out when it matches the given purchase option.
        if (purchaseOption!=null && this.schoolId == purchaseOption.id) {
            return fullname
        } else {
            // A null option also lands here: fullname "Math" and schoolName "North" give "Math
            // (North)".
            return fullname + " (" + schoolName + ")"
        }
    }
}
