/*
 * Loads one page of items on demand through dataLoader, using its offset and size, and hands
 * single items to callbacks on the Android main thread. Each callback is keyed to the index it
 * wants within the page, so registering the same callback again replaces its earlier index.
 */
package app.session

import java.util.Collections
import java.util.HashMap
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.BiFunction

class PagedLoader<T>(var offset: Int, var size: Int, var dataLoader: BiFunction<Int, Int, Observable<ArrayList<T>>>){

    var data: List<T>? = null
    private var loading = false

    var callbacks: MutableMap<Function1<T, Unit>, Int> = Collections.synchronizedMap(HashMap<Function1<T, Unit>, Int>())

    fun removeCallback(callback: Any?){
        this.callbacks.remove(callback)
    }

    fun startLoad(){
        if (this.hasData() || this.loading){
            return
        }
        this.loading = true
        // A failed load only clears the loading flag, so the next request starts a fresh load.
        this.dataLoader.apply(this.offset, this.size).observeOn(AndroidSchedulers.mainThread()).subscribe({ onDataReady(it) }, { this.loading = false })
    }

    fun hasData(): Boolean{
        return this.data != null
    }

    fun onDataReady(data: List<T>){
        this.loading = false
        this.data = data
        notifyPending()
    }

    fun notifyPending(){
        if (!hasData())
        {
            return
        }
        var callbacks = this.callbacks
        // The map is swapped before delivery, so callbacks added while these run wait for the next
        // notify. Indexes beyond the loaded data are dropped without a call.
        this.callbacks = Collections.synchronizedMap(HashMap<Function1<T, Unit>, Int>())
        for(callback in callbacks.keys)
        {
            val itemData = data!!.getOrNull(callbacks[callback]!!)
            if(itemData != null){
                callback(itemData)
            }
        }
        callbacks.clear()
    }

    fun requestItem(index: Int, delay: Long, callback: (T)->Unit)
    {
        callbacks[callback] = index
        this.startLoad()
        // pending callbacks are delivered again once the delay has passed
        Observable.timer(delay, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({ notifyPending() }, { })
    }

}
