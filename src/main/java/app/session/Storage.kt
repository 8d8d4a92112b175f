/*
 * Caches named Serializable values in memory for one bucket and layer. Reads fall back to the
 * ObjectStore, saveAll writes every cached value, and clear empties both.
 */
package app.session

import app.courseware.BaseModel
import java.io.Serializable
import java.util.HashMap

open class Storage(val database: ObjectStore, val bucketId: String, val layerId: String?) {
    val values = HashMap<String, Serializable>()

    open fun clear()
    {
        values.clear()
        database.deleteLayer(bucketId, layerId)
    }

    fun <T> getValue(name: String): T
    {
        return this.loadValue(name)
    }

    fun putValue(name:String, obj: Any): Unit
    {
        // Throws ClassCastException here when obj is not Serializable, rather than later in
        // saveAll.
        values[name] = obj as Serializable
    }

    fun putEntity(name: String, entity: BaseModel){
        this.putValue(name, entity)
    }

    fun <T> loadValue(name: String): T
    {
        val value = values[name]
        if (value != null)
        {
            return value as T
        }
        // Values fetched from the store are not added to the in-memory map.
        return this.database.getObject(bucketId, layerId, name)
    }

    fun saveAll(){
        for (pair in values.entries){
            this.database.putObject(bucketId, layerId, pair.key, pair.value)
        }
    }
}
