/*
 * Model for a file entry with creation date and optional name.
 */
package app.courseware

import java.util.Date

class FileRecord : BaseModel() {
  lateinit var createdAt: Date
  var name: String? = null
}
