/*
 * Caches values of type T per string key in a persisted preference that holds a list of CacheEntry
 * records, plus an in-memory LimitedLinkedMap built from that list. Reads go straight to the
 * persisted list. Writes go into the map and then rewrite the whole list from it, so the map
 * decides which entries survive. A missing or stale entry triggers the loader, and each value it
 * emits is stored as it passes through.
 */
package app.util3

import app.storage.Storage
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.LinkedList
import io.reactivex.rxjava3.core.Observable
import org.joda.time.DateTime
import org.joda.time.Days

/**
 * 带本地持久化缓存的对象加载器。
 *
 * 缓存条目超过 [maxAgeDays] 天时重新从 [loader] 加载，加载失败则回退到缓存值。
 */
class ObjectCache<T>(var storage: Storage, key: String, rawType: Type, maxAgeDays: Int) {

  constructor(storage: Storage, key: String, token: TypeToken<T>, maxAgeDays: Int) : this(storage, key, token.rawType, maxAgeDays)

  /**
   * The converter type LinkedList<CacheEntry<rawType>> is built by hand so that Gson can restore
   * the generic entries.
   */
  var diskStore = storage.preference(
    key,
    GsonConverter<LinkedList<CacheEntry<T>>>(
      ParameterizedTypeImpl(LinkedList::class.java, ParameterizedTypeImpl(CacheEntry::class.java, rawType))
    )
  )
  /**
   * Stays null until ensureLoaded fills it from disk. capacity is read at that point, so later
   * changes to it do not affect the map.
   */
  var memory: LimitedLinkedMap<T>? = null
  var capacity: Int = 5
  var maxAgeDays: Int = 3

  init {
    this.maxAgeDays = maxAgeDays
  }

  var loader: (() -> Observable<T>)? = null

  /** [useCache] 为 true 时优先读取缓存（见 [getCachedOrLoad]），否则直接从 loader 加载。 */
  fun get(useCache: Boolean, key: String = "DEFAULT", loader: (() -> Observable<T>)? = null): Observable<T> {
    if (useCache) {
      return getCachedOrLoad(key, loader)
    }

    return loaderThenStore(key, loader)
  }

  /** 查询指定 key 是否命中缓存。 */
  fun hit(key: String): CacheEntry<T>? {
    val snapshot = diskStore.get()
    return snapshot?.find { it.key == key }
  }

  fun load(key: String): T? {
    val snapshot = diskStore.get()
    return snapshot?.find { it.key == key }?.value
  }

  /** 将内存缓存与磁盘持久化 Preference 对齐；首次调用时解析 diskStore 并填充内存，后续调用 no-op。 */
  private fun ensureLoaded() {
    synchronized(this) {
      if (memory != null) return
      memory = LimitedLinkedMap(capacity)
      val snapshot = diskStore.get()
      snapshot?.forEach { memory!![it.key] = it.value }
    }
  }

  fun getCachedOrLoad(): Observable<T> {
    return getCachedOrLoad("DEFAULT", null)
  }

  /** 尝试从缓存读取（无缓存时回退到 [loader]）。 */
  fun getCachedOrLoad(key: String, loader: (() -> Observable<T>)?): Observable<T> {
    val last = hit(key)
    val cacheValue = last?.value
    if (last == null || cacheValue == null) return loaderThenStore(key, loader)

    val startTime = DateTime(last.timestamp)
    val endTime = DateTime.now()
    // Counts whole days since the entry's timestamp. With maxAgeDays 3, an entry from three days
    // ago is still served, while one from four days ago is reloaded.
    val days = Days.daysBetween(startTime, endTime).days
    if (maxAgeDays < days) {
      // If reloading fails, the stale value is emitted instead of the error.
      return loaderThenStore(key, loader).onErrorResumeNext { Observable.just(cacheValue) }
    }

    return Observable.just(cacheValue)
  }

  /** 手动将对象放入指定 key 的缓存并持久化。 */
  fun store(key: String, value: T) {
    ensureLoaded()
    memory!![key] = value
    // The whole persisted list is rewritten from the bounded map inside a storage batch.
    this.storage.runBatch { persistEntries() }
  }

  /** 将内存 Map 序列化为 [LinkedList<CacheEntry<T>>] 并写入磁盘持久化 Preference。 */
  private fun persistEntries() {
    val map = memory!!
    val entries = LinkedList<CacheEntry<T>>()
    for ((key, value) in map) {
      entries.add(CacheEntry(key.toString(), value))
    }
    diskStore.set(entries)
  }

  /** 从 [loader] 加载对象，加载成功后由 [store] 放入缓存。 */
  fun loaderThenStore(): Observable<T> {
    return loaderThenStore("DEFAULT", null)
  }

  fun loaderThenStore(key: String, loader: (() -> Observable<T>)?): Observable<T> {
    // Throws NullPointerException when neither the argument nor the loader property is set.
    val loaderFunction = loader ?: this.loader!!
    // Storing happens once per emitted value; a null emission fails at !!.
    return loaderFunction().doOnNext { value -> store(key, value!!) }
  }

  /** 清空内存缓存。 */
  fun clear() {
    ensureLoaded()
    // Only the in-memory map is emptied; the persisted list stays until the next store rewrites
    // it.
    memory!!.clear()
  }
}
