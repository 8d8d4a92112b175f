/*
 * Pairs a file with the key it is sent under.
 */
package api.request2

import java.io.File

class UploadEntry(var key: String, var file: File)
