package app.session

// represents a collection of data that should be stored together and removed
class Layer(database: ObjectStore, bucketId: String, layerId: String): Storage(database, bucketId, layerId) {

    fun getKeys(): Array<Pair<String, String>>{
        // The constructor takes a non-null String, so layerId is never null here.
        return arrayOf<Pair<String, String>>(BucketManager.bucketKeyName to bucketId, BucketManager.layerKeyName to layerId!!)
    }

}
