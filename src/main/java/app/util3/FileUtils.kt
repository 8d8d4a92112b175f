/*
 * File helpers for copying streams, deleting or measuring files by path, and copying a content Uri
 * into a new temp file named with its MIME type's extension.
 */
package app.util3

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import fr.l_2
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

object FileUtils {
    /**
     * Both streams are closed after the copy, so callers must not reuse them; if the copy throws,
     * neither is closed here.
     */
    fun copyStream(input: InputStream, output: OutputStream) {
        input.copyTo(output)
        input.close()
        output.close()
    }

    fun deleteFile(file: File) {
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * A null path is ignored, and a missing file is left alone.
     */
    fun deletePath(url: String?) {
        if (url == null) return
        val file = File(url)
        deleteFile(file)
    }

    /**
     * Returns 0 for a null path; File.length also gives 0 for a missing file.
     */
    fun fileLength(url: String?): Long {
        if (url == null) return 0
        val file = File(url)
        return file.length()
    }

    fun copyUriToFile(context: Context, uri: Uri, baseDir: File): File {
        val mediaType = context.contentResolver.getType(uri)
        val mediaSubType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mediaType)
        val outputFile = createTempFile(".$mediaSubType", baseDir)
        val inputStream = context.contentResolver.openInputStream(uri)
        val fileOutputStream = l_2.b_2.a(FileOutputStream(outputFile), outputFile)
        // Throws NullPointerException if the resolver returns no stream.
        copyStream(inputStream!!, fileOutputStream)
        return outputFile
    }

    fun createTempFile(suffix: String, dir: File): File {
        dir.mkdirs()
        // Names start with "leaf-" and end with suffix; createTempFile inserts a unique middle
        // part.
        return File.createTempFile("leaf-", suffix, dir)
    }
}
