/*
 * Maps typed input to an Intent and parses a result code plus optional Intent into output;
 * getSynchronousResult defaults to null.
 */
package app.contract

import android.content.Context
import android.content.Intent

abstract class ResultContract<I, O> {

    open fun getSynchronousResult(context: Context, requestInput: I): SynchronousResult<O>? {
        return null
    }

    abstract fun createIntent(context: Context, requestInput: I): Intent

    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    class SynchronousResult<T>(val value: T)
}
