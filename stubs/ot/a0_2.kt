// Stand-in for the app's renamed Anko SqlTypes (ot.a0_2): the column types a table is made of.
package ot

class SqlType(val name: String)

object a0_2 {
    /** TEXT */
    @JvmStatic fun m(): SqlType = SqlType("TEXT")
    /** BLOB */
    @JvmStatic fun g(): SqlType = SqlType("BLOB")
}
