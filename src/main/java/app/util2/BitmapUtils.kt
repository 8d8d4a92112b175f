/*
 * Extensions that shrink a bitmap toward a byte budget and write it out as JPEG.
 */
package app.util2

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import kotlin.math.sqrt

fun Bitmap.scaleToByteCount(maxByteCount: Int): Bitmap {
    // Byte count grows with area, so each side scales by the square root: 4,000,000 bytes to a
    // 1,000,000 budget gives 0.5.
    val factor = sqrt(maxByteCount / byteCount.toDouble())
    return Bitmap.createScaledBitmap(this, (this.width * factor).toInt(), (this.height * factor).toInt(), true)
}

fun Bitmap.saveAsJpeg(file: File, quality: Int) {
    val stream = fr.l_2.b_2.a(FileOutputStream(file), file)
    compress(Bitmap.CompressFormat.JPEG, quality, stream)
    stream.close()
}
