/*
 * Model wrapping the OCR output text as one string.
 */
package app.courseware

class OcrResult : BaseModel() {
  lateinit var ocrResult: String
}
