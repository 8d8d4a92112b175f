/*
 * An extension that clones any Serializable value through in-memory byte streams.
 */
package app.courseware

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

// Deep copy through a Java serialization round trip.
fun <T : Serializable> T.deepCopy(): T {
  val bos = ByteArrayOutputStream()
  // Closing the stream through use flushes every byte before toByteArray reads them, and a member
  // that is not serializable makes writeObject throw here.
  ObjectOutputStream(bos).use {
    it.writeObject(this)
  }
  val ois = ObjectInputStream(ByteArrayInputStream(bos.toByteArray()))
  return ois.use {
    it.readObject() as T
  }
}
