/*
 * A BaseAdapter skeleton. Subclasses set itemViewId before rows are shown and implement
 * convertItem to bind an item to a row. This class handles counting, item lookup, inflation and
 * the reuse of recycled rows.
 */
package com.ll100.leaf.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: one row per item of dataList, inflated from itemViewId (set by the
 * subclass) and filled by convertItem.
 */
public abstract class GenericBaseAdapter<T> extends BaseAdapter {
    protected List<T> dataList;
    /**
     * Zero until a subclass sets it; inflating id 0 throws Resources.NotFoundException.
     */
    protected int itemViewId;

    public GenericBaseAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    public abstract void convertItem(Context context, View convertView, T item);

    /**
     * notifyDataSetChanged makes the attached list query the count and the rows again.
     */
    public void changeDataList(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions and change when the data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a missing row is inflated. A recycled row keeps its earlier content, so
            // convertItem must set every field it shows.
            convertView = LayoutInflater.from(parent.getContext()).inflate(itemViewId, parent, false);
        }
        convertItem(parent.getContext(), convertView, getItem(position));
        return convertView;
    }
}
