/*
 * Converts primitive arrays and varargs into NIO buffers that are ready to read. Each toXBuffer
 * asks a_2 for a buffer sized to the array, puts the elements and flips it. The xBufferOf
 * functions forward their varargs to these conversions.
 */
package graphics

import gn.a_2
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import java.nio.IntBuffer
import java.nio.ShortBuffer

@Deprecated("Do not use this.", replaceWith = ReplaceWith("ByteBuffer(size)"))
public fun allocateByteBuffer(size: Int): ByteBuffer = a_2.a(size)

public fun byteBufferOf(vararg elements: Byte): ByteBuffer {
    return elements.toByteBuffer()
}

@Deprecated("Do not use this.", replaceWith = ReplaceWith("FloatBuffer(size)"))
public fun allocateFloatBuffer(size: Int): FloatBuffer = a_2.b(size)

public fun floatBufferOf(vararg elements: Float): FloatBuffer {
    return elements.toFloatBuffer()
}

public fun intBufferOf(vararg elements: Int): IntBuffer {
    return elements.toIntBuffer()
}

public fun shortBufferOf(vararg elements: Short): ShortBuffer {
    return elements.toShortBuffer()
}

public fun ByteArray.toByteBuffer(): ByteBuffer {
    val buffer = a_2.a(size)
    buffer.put(this)
    // Without flip the position would sit at the end and a reader would find nothing remaining;
    // e.g. after putting 3 bytes, position is 3, and flip sets the position to 0 and the limit to
    // 3.
    buffer.flip()
    return buffer
}

public fun FloatArray.toFloatBuffer(): FloatBuffer {
    val buffer = a_2.b(size)
    buffer.put(this)
    buffer.flip()
    return buffer
}

public fun IntArray.toIntBuffer(): IntBuffer {
    val buffer = a_2.c(size)
    buffer.put(this)
    buffer.flip()
    return buffer
}

public fun ShortArray.toShortBuffer(): ShortBuffer {
    val buffer = a_2.d(size)
    buffer.put(this)
    buffer.flip()
    return buffer
}
