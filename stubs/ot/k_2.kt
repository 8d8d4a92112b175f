// Stand-in for the app's renamed Anko database helpers (ot.k_2), not served. Where clauses are
// written with {name} placeholders; each becomes a bound "?" parameter, never spliced text.
package ot

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

private val placeholder = Regex("\\{(\\w+)\\}")

/** The where clause with "?" for each {name}, and the values bound in their order. */
internal fun bindWhere(where: String, args: Array<out Pair<String, Any>>): Pair<String, Array<String>> {
    val values = args.toMap()
    val bound = ArrayList<String>()
    val sql = placeholder.replace(where) { match ->
        bound.add(values.getValue(match.groupValues[1]).toString())
        "?"
    }
    return Pair(sql, bound.toTypedArray())
}

internal fun contentValues(values: Array<out Pair<String, Any?>>): ContentValues {
    val content = ContentValues()
    for ((key, value) in values) {
        when (value) {
            null -> content.putNull(key)
            is ByteArray -> content.put(key, value)
            is Int -> content.put(key, value)
            is Long -> content.put(key, value)
            else -> content.put(key, value.toString())
        }
    }
    return content
}

/**
 * Anko's exec runs a block on the cursor and then closes it, but d() here returns the open cursor,
 * which the caller must close.
 */
class SelectQuery(private val db: SQLiteDatabase, private val table: String) {
    private var columns: Array<out String>? = null
    private var where: String? = null
    private var whereArgs: Array<String>? = null
    private var limit: String? = null

    /** columns */
    fun a(vararg names: String): SelectQuery { columns = names; return this }

    /** whereArgs */
    fun x(clause: String, vararg args: Pair<String, Any>): SelectQuery {
        val (sql, values) = bindWhere(clause, args)
        where = sql
        whereArgs = values
        return this
    }

    /** limit */
    fun k(count: Int): SelectQuery { limit = count.toString(); return this }

    /** exec: the cursor of the rows */
    fun d(): Cursor = db.query(table, columns, where, whereArgs, null, null, null, limit)
}

class UpdateQuery(private val db: SQLiteDatabase, private val table: String, private val values: Array<out Pair<String, Any?>>) {
    private var where: String? = null
    private var whereArgs: Array<String>? = null

    /** whereArgs */
    fun h(clause: String, vararg args: Pair<String, Any>): UpdateQuery {
        val (sql, bound) = bindWhere(clause, args)
        where = sql
        whereArgs = bound
        return this
    }

    /** exec: the number of rows changed */
    fun a(): Int = db.update(table, contentValues(values), where, whereArgs)
}

object k_2 {
    /** createTable */
    @JvmStatic fun e(db: SQLiteDatabase, table: String, ifNotExists: Boolean, vararg columns: Pair<String, SqlType>) {
        val exists = if (ifNotExists) "IF NOT EXISTS " else ""
        // Anko doubles any backquote in the table name, but here the name goes in as given.
        db.execSQL("CREATE TABLE $exists`$table`(" + columns.joinToString(", ") { "`${it.first}` ${it.second.name}" } + ")")
    }

    /** createIndex */
    @JvmStatic fun c(db: SQLiteDatabase, index: String, table: String, unique: Boolean, ifNotExists: Boolean, vararg columns: String) {
        val kind = if (unique) "UNIQUE INDEX" else "INDEX"
        val exists = if (ifNotExists) "IF NOT EXISTS " else ""
        db.execSQL("CREATE $kind $exists`$index` ON `$table`(" + columns.joinToString(", ") { "`$it`" } + ")")
    }

    /** dropTable */
    @JvmStatic fun k(db: SQLiteDatabase, table: String, ifExists: Boolean) {
        db.execSQL("DROP TABLE " + (if (ifExists) "IF EXISTS " else "") + "`$table`")
    }

    /** select */
    @JvmStatic fun q(db: SQLiteDatabase, table: String): SelectQuery = SelectQuery(db, table)

    /** insert */
    @JvmStatic fun m(db: SQLiteDatabase, table: String, vararg values: Pair<String, Any?>): Long =
        db.insert(table, null, contentValues(values))

    /** update */
    @JvmStatic fun u(db: SQLiteDatabase, table: String, vararg values: Pair<String, Any?>): UpdateQuery = UpdateQuery(db, table, values)

    /** delete */
    @JvmStatic fun g(db: SQLiteDatabase, table: String, where: String = "", vararg args: Pair<String, Any>): Int {
        if (where.isEmpty()) return db.delete(table, null, null)
        val (sql, bound) = bindWhere(where, args)
        return db.delete(table, sql, bound)
    }
}
