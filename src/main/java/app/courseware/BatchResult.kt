/*
 * Tallies the per-request outcomes of a batch submission, where statuses 200–299 count as
 * successes and every other status as an error.
 */
package app.courseware

/**
 * 批量提交结果
 * @param result 多次请求结果
 */
class BatchResult : BaseModel() {
    var result = mutableListOf<BatchItemResult>()
    fun getErrorsCount(): Int {
        return this.result.size - this.getSuccessCount()
    }

    fun getSuccessCount(): Int {
        return this.result.count { it.status in 200..299 }
    }
}
