// Stand-in for the app's renamed Anko row parsers (ot.v_2): read one value from a cursor.
package ot

import android.database.Cursor

object v_2 {
    /** IntParser: the first column as an Int */
    @JvmStatic fun i(): (Cursor) -> Int = { it.getInt(0) }

    /** BlobParser: the first column as bytes */
    @JvmStatic fun e(): (Cursor) -> ByteArray = { it.getBlob(0) }

    /** parseSingle: the only row; no row or more than one is an error */
    @JvmStatic fun <T> s(cursor: Cursor, parser: (Cursor) -> T): T {
        // Unlike Anko's parseSingle, this leaves the cursor open for the caller.
        if (cursor.count != 1) throw IllegalArgumentException("parseSingle accepts only one row, got ${cursor.count}")
        cursor.moveToFirst()
        return parser(cursor)
    }
}
