package com.ll100.leaf.ui.teacher_homework

/** Result codes of the publishing screens' dialogs. */
enum class PublishResultCodes(private val code: Int) {
    filterUnit(104);

    fun value() = code
}
