/*
 * A generic picker. Subclasses supply the request and each item's label. This class loads the list
 * once the session is restored, shows the labels in a plain list and returns the tapped item. The
 * item itself goes into the result intent, which is why T must be Serializable.
 */
package com.ll100.leaf.ui.common

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import api.request2.ApiRequest
import app.annotation.Layout
import binding.bindView
import com.ll100.leaf.R
import com.ll100.leaf.common.BaseActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.io.Serializable

/**
 * A list of the items that a request loads, by name; the one tapped goes back to the caller as
 * [key] with [resultCode].
 */
@Layout(R.layout.activity_filter_list)
abstract class ListPickActivity<T : Serializable>(private val pageTitle: String, private val key: String, private val resultCode: Int) : BaseActivity() {
    val listView: ListView by bindView(R.id.filter_list)

    abstract fun listRequest(): ApiRequest<out List<T>>

    abstract fun nameOf(item: T): String

    override fun onRestoreSession(savedInstanceState: Bundle?) {
        super.onRestoreSession(savedInstanceState)
        setToolbarTitle(pageTitle)
        // Results are observed on the main thread because showItems touches the list view;
        // failures go to handleError.
        request(listRequest()).observeOn(AndroidSchedulers.mainThread()).subscribe({ showItems(it) }, { handleError(it) })
    }

    fun showItems(items: List<T>) {
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, items.map { nameOf(it) })
        // position indexes the same list the labels were mapped from, so a tap maps back to its
        // item. Calling showItems again replaces both the adapter and this listener.
        listView.setOnItemClickListener { _, _, position, _ -> onPick(items[position]) }
    }

    /**
     * Open so that a subclass can keep picking instead of returning at once.
     */
    open fun onPick(item: T) {
        setResult(resultCode, Intent().putExtra(key, item))
        finish()
    }
}
