package uri

import android.content.ContentResolver
import android.net.Uri
import java.io.File

fun uriToFile(uri: Uri) : File {
  require(uri.scheme == ContentResolver.SCHEME_FILE) { "Uri lacks 'file' scheme: $uri" }
  val path = uri.path ?: throw IllegalArgumentException("Uri path is null: $uri")
  return File(path)
}

fun fileToUri(file: File): Uri = Uri.fromFile(file)

fun parseUri(s: String): Uri = Uri.parse(s)
