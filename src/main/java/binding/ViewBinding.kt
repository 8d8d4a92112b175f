/*
 * Property delegates that find a view by id on first read. The Activity, Dialog and View forms
 * share Lazy, which runs the lookup once and keeps the result for the holder's lifetime. The
 * Fragment form keeps its own cache tied to the fragment's current root view. Reading a required
 * binding before the layout exists throws IllegalStateException naming the id and the property.
 */
package binding

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A view of the activity's layout, looked up by id on first use and kept.
 */
fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> =
    Lazy { activity, property -> activity.findViewById<V>(id) ?: throw IllegalStateException("View ID $id for '${property.name}' not found.") }

/**
 * The same, or null when the layout has no such view.
 */
fun <V : View> Activity.bindOptionalView(id: Int): ReadOnlyProperty<Activity, V?> =
    Lazy { activity, _ -> activity.findViewById<V>(id) }

/**
 * A view of the dialog's content, looked up by id on first use (after setContentView) and kept.
 */
fun <V : View> Dialog.bindView(id: Int): ReadOnlyProperty<Dialog, V> =
    Lazy { dialog, property -> dialog.findViewById<V>(id) ?: throw IllegalStateException("View ID $id for '${property.name}' not found.") }

/**
 * A view inside a custom view, looked up by id on first use and kept.
 */
fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> =
    Lazy { view, property -> view.findViewById<V>(id) ?: throw IllegalStateException("View ID $id for '${property.name}' not found.") }

/**
 * A view of the fragment's view, looked up by id on first use (after onCreateView) and kept
 * while that fragment view lives; looked up again when the fragment view is recreated.
 */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> =
    object : ReadOnlyProperty<Fragment, V> {
        // root is the fragment view in which the cached view was found; the pair lets getValue
        // tell a recreated fragment view from the old one.
        private var root: View? = null
        private var view: V? = null

        override fun getValue(thisRef: Fragment, property: KProperty<*>): V {
            // requireView throws IllegalStateException while the fragment has no view, before
            // onCreateView or after the view is destroyed.
            val current = thisRef.requireView()
            val cached = view
            // An identity check: a recreated fragment view is a new root, so the view cached from
            // the old root is dropped and looked up again.
            if (cached != null && current === root) return cached
            val found = current.findViewById<V>(id) ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
            root = current
            view = found
            return found
        }
    }

private class Lazy<T, V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {
    private object Empty

    /**
     * Empty marks a value not yet computed, so a null found by bindOptionalView is kept like any
     * other result and not looked up again.
     */
    private var value: Any? = Empty

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: T, property: KProperty<*>): V {
        if (value == Empty) {
            value = initializer(thisRef, property)
        }
        return value as V
    }
}
