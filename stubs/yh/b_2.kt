// Stand-in for Huawei's renamed LazyInputStream (yh.b_2): a stream opened only when read.
package yh

import android.content.Context
import java.io.InputStream

abstract class b_2(val context: Context) {
    /** get */
    abstract fun b(context: Context): InputStream?
}
