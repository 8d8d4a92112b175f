// Stand-in for the renamed Sentry file-input instrumentation (fr.h_2, SentryFileInputStream): the
// app sends no performance data, so the factory hands the plain stream back to be read.
package fr

import java.io.File
import java.io.FileInputStream

class h_2 {
    object b_2 {
        /** Factory.create(stream, file) */
        @JvmStatic fun a(stream: FileInputStream, file: File): FileInputStream = stream
        /** Factory.create(stream, name) */
        @JvmStatic fun d(stream: FileInputStream, name: String): FileInputStream = stream
    }
}
