/*
 * Through SerializedName, Gson reads and writes boolean_ and char_ as "boolean" and "char"; the
 * other constants keep their own names.
 */
package app.courseware

import com.google.gson.annotations.SerializedName

/**
 * The kind of a question's answer. JsonCodec also reads the server's "text" as textarea.
 */
enum class QuestionType {
    select,
    @SerializedName("boolean") boolean_,
    @SerializedName("char") char_,
    textarea,
    input,
    dialog,
    speech,
    shengtong_open,
    photo,
    repeat
}
