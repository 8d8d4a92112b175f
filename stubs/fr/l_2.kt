// Stand-in for the renamed Sentry file-output instrumentation (fr.l_2, SentryFileOutputStream):
// the app sends no performance data, so the factory hands the plain stream back to be written.
package fr

import java.io.File
import java.io.FileOutputStream

class l_2 {
    object b_2 {
        /** Factory.create(stream, file) */
        @JvmStatic fun a(stream: FileOutputStream, file: File): FileOutputStream = stream
    }
}
