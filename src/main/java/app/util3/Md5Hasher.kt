/*
 * Hashes the string's UTF-8 bytes and writes each byte as two lowercase hex digits, 32 characters
 * in all.
 */
package app.util3

import java.security.MessageDigest

/** Names a cached file after what it holds: the hex MD5 of a string. */
object Md5Hasher {
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
