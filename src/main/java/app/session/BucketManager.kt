/*
 * Hands out Bucket objects from an in-memory map keyed by bucket id, creating one on first request
 * so the same id yields the same instance until removeBucket drops it. Ids travel in Intent extras
 * or Bundle arguments under the companion key names. When an id is absent, a random UUID is
 * generated and written back, so reading the same Intent or Bundle again resolves to the same
 * bucket and layer.
 */
package app.session

import android.content.Intent
import android.os.Bundle
import java.util.HashMap
import java.util.UUID

class BucketManager(val database: ObjectStore) {
    val buckets: MutableMap<String, Bucket> = HashMap<String, Bucket>()

    fun removeBucket(bucket: Bucket){
        val bucketId = bucket.bucketId
        buckets.remove(bucketId)
        bucket.clear()
    }

    /**
     * getBucket creates and caches the bucket if it was not already held, before the layer is
     * removed from it.
     */
    fun removeLayer(layer: Layer){
        val bucketId = layer.bucketId
        this.getBucket(bucketId).removeLayer(layer)
    }

    fun getBucketFromIntent(intent: Intent): Bucket {
        val bucketKeyName = bucketKeyName
        var bucketId = intent.getStringExtra(bucketKeyName)
        if(bucketId == null)
        {
            bucketId = UUID.randomUUID().toString()
            intent.putExtra(bucketKeyName, bucketId)
        }
        return this.getBucket(bucketId)
    }


    fun getBucket(bucketId:String): Bucket {
        var bucket = buckets[bucketId]
        if (bucket == null){
            bucket = Bucket(database, bucketId)
        }
        buckets[bucketId] = bucket
        return bucket
    }

    fun getLayerFromArguments(arguments: Bundle): Layer {
        val bucketKeyName= bucketKeyName
        var bucketId = arguments.getString(bucketKeyName)
        if (bucketId == null){
            bucketId = UUID.randomUUID().toString()
            arguments.putString(bucketKeyName, bucketId)
        }
        val bucket = getBucket(bucketId)
        val layerKeyName = layerKeyName
        var layerId = arguments.getString(layerKeyName)
        if (layerId == null){
            layerId = UUID.randomUUID().toString()
            arguments.putString(layerKeyName, layerId)
        }
        return bucket.getLayer(layerId)
    }

    fun createBucket(): Bucket{
        val id = UUID.randomUUID().toString()
        val bucket = Bucket(database, id)
        this.buckets[id] = bucket
        return bucket
    }

    /**
     * Makes a new layer with a random id on every call, unlike getLayerFromArguments, which reuses
     * ids found in the Bundle.
     */
    fun getLayer(bucketId: String): Layer
    {
        return this.getBucket(bucketId).createLayer()
    }

    companion object{
        val bucketKeyName = "bucketKey"
        val layerKeyName = "layerKey"
    }

    fun clearAll() {
        database.clearAll()
    }
}
