/*
 * Collects items loaded across successive scroll requests, together with a flag that says whether
 * more remain. clear resets both, so loading can start again from empty.
 */
package com.ll100.leaf.common;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScrollList<T> {
    private List<T> data = new ArrayList<>();
    private boolean more = true;

    public T getLast() {
        // Returns null instead of throwing when the list is empty.
        return Iterables.getLast(getData(), null);
    }

    public boolean hasMore() {
        return more;
    }

    public boolean addAll(Collection<? extends T> collection) {
        return data.addAll(collection);
    }

    public int size() {
        return data.size();
    }

    public void clear() {
        more = true;
        data.clear();
    }

    /**
     * Returns the live backing list, so changes made through it change this object.
     */
    public List<T> getData() {
        return data;
    }

    public void setMore(boolean more) {
        this.more = more;
    }
}
