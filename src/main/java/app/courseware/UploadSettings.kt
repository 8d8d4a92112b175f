/*
 * Upload token, directory and host, each of which must be set before use.
 */
package app.courseware

class UploadSettings: BaseModel() {
  lateinit var token: String
  lateinit var uploadDir: String
  lateinit var host: String
}
