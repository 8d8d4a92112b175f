/*
 * Splits a known total item count into fixed-size pages, each backed by its own Pagination, and
 * sends each index request to the page that holds it. prepare must be called once with the loader
 * before get, because get finds pages by their position in paginations.
 */
package com.ll100.leaf.common;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func2;

public class PaginationList<T> {

    int itemAmount;
    List<Pagination<T>> paginations = new ArrayList<>();

    int pageSize = 50;

    public PaginationList(int pageSize, int itemsize) {
        this.pageSize = pageSize;
        itemAmount = itemsize;

    }

    public void prepare(Func2<Integer, Integer, List<T>> loader) {
        // Pages are numbered from 1. For example, 120 items with size 50 give pages 1 to 3 at
        // offsets 0, 50 and 100.
        for (int i = 1; i <= getPageCount(); i++) {
            int offset = getPageOffset(i);
            paginations.add(new Pagination<>(offset, getPageSize(), loader));
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isEmptyItemAmount() {
        return getItemAmount() == 0;
    }

    public int getPageCount() {
        // Ceiling division: 100 items make 2 pages and 101 make 3. Zero items still give one page.
        return isEmptyItemAmount() ? 1 : getItemAmount() % getPageSize() == 0
                ? getItemAmount() / getPageSize()
                : getItemAmount() / getPageSize() + 1;
    }

    public int getItemAmount() {
        // Negative counts are treated as zero.
        return itemAmount > 0 ? itemAmount : 0;
    }

    public void get(int index, long after, Action1<T> callback) {

        int page = getPageByIndex(index);
        // Example with size 50: index 73 gives page 2 and in-page offset 73 - 50 = 23.
        int offset = index - getPageOffset(page);

        Pagination<T> pagination = paginations.get(page - 1);
        pagination.get(offset, after, callback);
    }


    public int getPageOffset(int pageNo) {
        return (pageNo - 1) * getPageSize();
    }

    public int getPageByIndex(int index) {
        return index / getPageSize() + 1;
    }

    /**
     * The callback could be waiting in any page, so it is removed from all of them.
     */
    public void removeCallback(Object obejct) {
        for (Pagination<T> pagination : paginations) {
            pagination.removeCallback(obejct);
        }
    }
}
