/*
 * A model holding a file URL, which must be assigned before it is read.
 */
package app.courseware

class FileResource: BaseModel() {
  lateinit var fileUrl: String
}
