/*
 * Lists the states a question answer can pass through and turns a JSON string back into one of
 * them.
 */
package app.courseware

import app.util3.EnumDeserializer

enum class AnswerState : EnumDeserializer<AnswerState> {
    pending,
    checking,       // 已提交, 批改中
    wrong,
    correct,
    scored,         // 已有分数
    processed,      // 已批改
    processing,     // 批改中
    draft,          // 草稿
    unfilled;       // 空白未提交

    override
    /**
     * Matches the exact, case-sensitive constant name, so "wrong" gives wrong, while "Wrong" or an
     * unknown string gives null; the result does not depend on which constant it is called on.
     */
    fun deserialize(jsonEnum: String): AnswerState? {
        return when (jsonEnum) {
            pending.name -> pending
            checking.name -> checking
            wrong.name -> wrong
            correct.name -> correct
            scored.name -> scored
            processed.name -> processed
            processing.name -> processing
            draft.name -> draft
            unfilled.name -> unfilled
            else -> null
        }
    }
}
