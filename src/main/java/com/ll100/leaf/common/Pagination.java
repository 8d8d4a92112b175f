/*
 * Lazily loads one page of items and hands single items to callbacks registered by their index
 * within the page. get records the callback and starts at most one load at a time, running the
 * loader with (offset, limit) on the IO scheduler. Callbacks run on the main thread, either when
 * the load finishes or when the delay given to get runs out and the data is already present. A
 * failed load clears the loading flag so a later get tries again.
 */
package com.ll100.leaf.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class Pagination<T> {

    int offset;
    int limit;
    Func2<Integer, Integer, List<T>> dataLoader;
    /**
     * Keyed by callback, so registering the same callback twice only replaces its index and does
     * not cause a second delivery.
     */
    Map<Action1<T>, Integer> callbacksMappings = Collections.synchronizedMap(new HashMap<>());
    List<T> data;

    private  boolean loading = false;

    Pagination(int offset, int limit, Func2<Integer, Integer, List<T>> loader) {
        this.offset = offset;
        this.limit = limit;
        dataLoader = loader;
    }

    public void get(int index, long after, Action1<T> callback) {
        callbacksMappings.put(callback, index);

        asyncLoadDataOnce();

        // after the delay, deliver pending callbacks if the page has already been loaded
        Observable.timer(after, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> fireCallbacksIfLoaded());
    }

    public void asyncLoadDataOnce() {
        if (isLoaded()) return;

        if (loading) return;

        loading = true;

        Observable<List<T>> observable = Observable.fromCallable(() -> dataLoader.call(offset, limit))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // After an error, data stays null, so pending callbacks keep waiting until a later get
        // starts a successful load.
        observable.subscribe(this::onDataLoaded, throwable -> { loading = false; });
    }

    public void onDataLoaded(List<T> data) {
        loading = false;

        this.data = data;
        fireCallbacksIfLoaded();
    }

    public boolean isLoaded() {
        return data != null;
    }

    private  void fireCallbacksIfLoaded() {
        if (isLoaded()) {
            Map<Action1<T>, Integer> mappings = callbacksMappings;
            // The map is swapped before iterating. Callbacks registered from inside a callback go
            // into the new map, and each old callback fires once.
            callbacksMappings = Collections.synchronizedMap(new HashMap<>());
            for (Action1<T> callback : mappings.keySet()) {
                Integer index = mappings.get(callback);
                // The index is relative to the page. If the loader returned fewer items, data.get
                // throws.
                T item = data.get(index);

                callback.call(item);
            }
            mappings.clear();
        }
    }

    /**
     * This only removes a callback that has not fired yet.
     */
    public void removeCallback(Object obejct) {
        callbacksMappings.remove(obejct);
    }
}
