package app.util

object ArrayUtils {
  // Returns the index of value, or the inverted insertion point when it is absent.
  @JvmStatic
  fun binarySearchInt(array: IntArray, size: Int, value: Int): Int {
    var lower = 0
    // Only the first size elements are searched, and they must be sorted in ascending order.
    var upper = size - 1

    while (lower <= upper) {
      // The unsigned shift keeps the midpoint correct even when lower + upper overflows
      // Int.MAX_VALUE.
      val middle = (lower + upper) ushr 1
      val comparison = array[middle]
      when {
        comparison < value -> lower = middle + 1
        comparison > value -> upper = middle - 1
        else -> return middle
      }
    }

    // inv() gives -(lower + 1), so a missing value always returns a negative number. For example,
    // insertion point 0 gives -1.
    return lower.inv()
  }

  // Returns the index of value, or the inverted insertion point when it is absent.
  @JvmStatic
  fun binarySearchLong(array: LongArray, size: Int, value: Long): Int {
    var lower = 0
    var upper = size - 1

    while (lower <= upper) {
      val middle = (lower + upper) ushr 1
      val comparison = array[middle]
      when {
        comparison < value -> lower = middle + 1
        comparison > value -> upper = middle - 1
        else -> return middle
      }
    }

    return lower.inv()
  }

  @JvmStatic
  fun equalObjects(left: Any?, right: Any?): Boolean {
    return left == right
  }

  // Rounds up to the next power of two minus 12 bytes, leaving room for the array header.
  @JvmStatic
  fun idealByteArraySize(size: Int): Int {
    for (slot in 4 until 32) {
      // For example, size 20 takes slot 5: 32 - 12 = 20.
      val candidate = (1 shl slot) - 12
      if (size <= candidate) {
        return candidate
      }
    }

    return size
  }

  @JvmStatic
  fun idealIntArraySize(size: Int): Int {
    // For example, 5 ints are 20 bytes, which rounds to 20 and back to 5.
    return idealByteArraySize(size * 4) / 4
  }

  @JvmStatic
  fun idealLongArraySize(size: Int): Int {
    return idealByteArraySize(size * 8) / 8
  }

  @JvmField
  val EMPTY_INT_ARRAY = IntArray(0)
  @JvmField
  val EMPTY_LONG_ARRAY = LongArray(0)
  @JvmField
  val EMPTY_OBJECT_ARRAY = arrayOfNulls<Any>(0)
}
