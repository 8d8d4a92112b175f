// Stand-in for Sentry's file-stream instrumentation under readable names (InputGuard =
// SentryFileInputStream, OutputGuard = SentryFileOutputStream, Opener.wrap = Factory.create), the
// same as fr.h_2 and fr.l_2: the plain stream is handed back.
package filestream

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class InputGuard {
    object Opener {
        fun wrap(stream: FileInputStream, file: File): FileInputStream = fr.h_2.b_2.a(stream, file)
    }
}

class OutputGuard {
    object Opener {
        fun wrap(stream: FileOutputStream, name: String): FileOutputStream = fr.l_2.b_2.a(stream, File(name))
    }
}
