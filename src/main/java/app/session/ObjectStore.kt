/*
 * Persists Java-serialized objects as rows of the bus_objects table, addressed by bucket, layer
 * and name, with a null layer written and matched as "NONE". Values pass through serialize on the
 * way in and deserialize on the way out, so whatever is stored must be Serializable at runtime and
 * read back as the type it was saved with. deleteLayer removes the rows of one bucket and layer
 * together, and clearAll is given only the table name.
 */
package app.session

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import ot.k_2
import ot.m_2
import ot.v_2

// objects without a layer are stored with the layer "NONE"
class ObjectStore(val connection: m_2) {

    fun putObject(bucketId: String, layerId: String?, name: String, entity: Any){
        val bytes = serialize(entity)
        this.connection.c {
            val countQuery = k_2.q(this, "bus_objects").a("COUNT(1)").x(
                "bucket = {bucket} AND name = {name} AND layer = {layer}",
                Pair("bucket", bucketId), Pair("name", name), Pair("layer", layerId ?: "NONE")
            )
            val parser = v_2.i()
            val count = countQuery.d().use { v_2.s(it, parser) }
            // A count of zero for this bucket, name and layer takes the branch given all four
            // columns. Otherwise the same match condition is reused with only the new blob.
            if (count == 0) {
                k_2.m(this, "bus_objects", Pair("bucket", bucketId), Pair("layer", layerId ?: "NONE"), Pair("name", name), Pair("blob", bytes))
            } else {
                k_2.u(this, "bus_objects", Pair("blob", bytes)).h(
                    "bucket = {bucket} AND name = {name} AND layer = {layer}",
                    Pair("bucket", bucketId), Pair("name", name), Pair("layer", layerId ?: "NONE")
                ).a()
            }
        }
    }

    fun <T> getObject(bucketId: String, layerId: String?, name: String): T{
        return connection.c {
            val result = k_2.q(this, "bus_objects").x(
                "bucket = {bucket} AND name = {name} AND layer = {layer}",
                Pair("bucket", bucketId), Pair("name", name), Pair("layer", layerId ?: "NONE")
            ).a("blob").k(1)
            val parser = v_2.e()
            val value = result.d().use { v_2.s(it, parser) }
            deserialize<T>(value)
        }
    }

    /**
     * A null layer targets the "NONE" rows, matching how putObject stores values that have no
     * layer.
     */
    fun deleteLayer(bucketId: String, layerId: String?) {
        this.connection.c { if(layerId != null){  k_2.g(this, "bus_objects", "bucket = {bucket} AND layer = {layer}", Pair("bucket", bucketId), Pair("layer", layerId)) }
            else { k_2.g(this, "bus_objects", "bucket = {bucket} AND layer = {layer}", Pair("bucket", bucketId), Pair("layer", "NONE")) } }
    }

    fun clearAll() {
        connection.c { k_2.g(this, "bus_objects") }
    }

    private fun <T> serialize(value: T): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
        objectOutputStream.writeObject(value)
        objectOutputStream.close()
        return byteArrayOutputStream.toByteArray()
    }
    /**
     * The cast is unchecked because of erasure, so a wrong T surfaces as a ClassCastException
     * where the caller uses the result, not here.
     */
    fun <T> deserialize(bytes: ByteArray): T {
        val byteArrayInputStream = ByteArrayInputStream(bytes)
        val objectInputStream = ObjectInputStream(byteArrayInputStream)
        val value = objectInputStream.readObject()
        objectInputStream.close()
        return value as T
    }
}
