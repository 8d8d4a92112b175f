// Stand-in for the app's renamed Anko ManagedSQLiteOpenHelper (ot.m_2), not served: an
// SQLiteOpenHelper that runs a block on its database, one block at a time.
package ot

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * This leaves the database open, while Anko's use closes it afterwards.
 */
abstract class m_2(context: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) :
    SQLiteOpenHelper(context, name, factory, version) {

    /** use */
    @Synchronized
    fun <T> c(block: SQLiteDatabase.() -> T): T = block(writableDatabase)
}
