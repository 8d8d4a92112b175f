/*
 * Edits raw PCM by byte arithmetic. concatFiles joins two files, cutPcm drops trailing seconds,
 * and countSamples derives whole seconds from the file size. Results go to files made by
 * FileUtils.createTempFile in the input's parent directory and are returned as absolute paths.
 */
package app.util3

import fr.h_2
import fr.l_2
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object PcmEditor {
  fun concatFiles(previousFile: File, currentFile: File): String {
    val combinedFile = FileUtils.createTempFile(
      suffix = ".pcm",
      dir = previousFile.parentFile!!
    )

    l_2.b_2.a(FileOutputStream(combinedFile), combinedFile).use { fos ->
      h_2.b_2.a(FileInputStream(previousFile), previousFile).use {
        it.copyTo(fos)
        it.close()
      }
      h_2.b_2.a(FileInputStream(currentFile), currentFile).use {
        it.copyTo(fos)
        it.close()
      }
      fos.close()
    }

    return combinedFile.absolutePath
  }

  // Keeps the file without its last cutSeconds of audio
  @Throws(IOException::class)
  fun cutPcm(
    inputFilePath: String,
    cutSeconds: Int,
    sampleRate: Int = 16000,
    bitDepth: Int = 16,
    channels: Int = 1
  ): String {
    val inputFile = File(inputFilePath)
    val outputFile = FileUtils.createTempFile(
      suffix = ".pcm",
      dir = inputFile.parentFile!!
    )

    // With the defaults, 3 seconds is 16000 × 2 × 1 × 3 = 96000 bytes. Cutting the whole file or
    // more throws.
    val bytesToCut = sampleRate * (bitDepth / 8) * channels * cutSeconds
    val bytesToKeep = inputFile.length() - bytesToCut
    if (bytesToKeep <= 0) {
      throw IllegalArgumentException("Cut duration is longer than the file length.")
    }

    h_2.b_2.a(FileInputStream(inputFile), inputFile).use { inputStream ->
      l_2.b_2.a(FileOutputStream(outputFile), outputFile).use { outputStream ->
        val buffer = ByteArray(1024)
        var bytesRead: Int
        var totalBytesProcessed: Long = 0

        while (totalBytesProcessed < bytesToKeep) {
          bytesRead = inputStream.read(buffer)
          if (bytesRead == -1) {
            break
          }

          totalBytesProcessed += bytesRead
          if (totalBytesProcessed > bytesToKeep) {
            // The last buffer is trimmed to what remains. When keeping 2500 bytes, the third read
            // ends at 3072, so only 2500 − 2048 = 452 bytes are written.
            bytesRead = (bytesToKeep - (totalBytesProcessed - bytesRead)).toInt()
          }
          outputStream.write(buffer, 0, bytesRead)
        }
      }
    }

    return outputFile.absolutePath
  }

  fun countSamples(file: File, sampleRate: Int, bitDepth: Int, channels: Int): Int {
    // Divides by bytes per second, so 40000 bytes at 16000 Hz, 16-bit mono gives 1. A bitDepth
    // under 8 divides by zero.
    return (file.length() / ((sampleRate * channels) * (bitDepth / 8))).toInt()
  }
}
