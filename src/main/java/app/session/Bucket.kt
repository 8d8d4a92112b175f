package app.session

import java.util.HashMap
import java.util.UUID

// represents a collection of layers
// a bucket key is used to identify the collection
class Bucket(database: ObjectStore, bucketId: String): Storage(database, bucketId, null) {

    val layers = HashMap<String, Layer>()

    /**
     * The layer map is emptied, then super deletes only the bucket's own rows under layer NONE.
     */
    override fun clear(): Unit {
        layers.clear()
        super.clear()
    }

    fun getKeys(): Array<Pair<String, String>>{
        return arrayOf<Pair<String, String>>(BucketManager.bucketKeyName to bucketId)
    }

    // remove a layer from the bucket
    // clears the layer's storage at the same time
    fun removeLayer(layer: Layer): Unit
    {
        val layerId = layer.layerId
        // The layer is dropped from the map and its values and stored rows are deleted.
        layers.remove(layerId)
        layer.clear()
    }

    // retrieve a layer from the bucket using it's id
    fun getLayer(layerId: String): Layer {
        // A missing id creates and stores the layer, so the same id returns the same instance.
        var layer = layers[layerId]
        if (layer == null){
            layer = Layer(database, bucketId, layerId)
        }
        layers[layerId] = layer
        return layer
    }

    fun createLayer(): Layer {
        val layerId =  UUID.randomUUID().toString()
        val layer = Layer(database, bucketId, layerId)
        layers[layerId] = layer
        return layer
    }
}
