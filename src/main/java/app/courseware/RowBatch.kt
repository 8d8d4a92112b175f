/*
 * Model carrying a row id, possibly null, with a mutable list of items.
 */
package app.courseware

class RowBatch<T: Any>(var rowId: String?, var data: ArrayList<T>): BaseModel() {
}
