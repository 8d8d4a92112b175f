/*
 * Hooks subclass setup into the fragment lifecycle, so a subclass overrides only initView and
 * onPageResume, and each runs after the framework's own step.
 */
package migration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.annotation.AnnotationResolver
import com.ll100.leaf.common.BaseActivity

/**
 * A page of a screen: shows the layout its Layout annotation names, sets it up in initView once the
 * view exists, and calls onPageResume each time the page comes back into view.
 */
open class BaseFragment : Fragment() {
    /**
     * The cast throws ClassCastException when the host activity is not a BaseActivity.
     */
    fun requireBaseActivity(): BaseActivity = requireActivity() as BaseActivity

    /**
     * With no layout value this returns null, so the fragment has no view, and onViewCreated, and
     * with it initView, is never called.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        AnnotationResolver.findAnnotationValueOf(this)?.let { inflater.inflate(it, container, false) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        onPageResume()
    }

    open fun initView() {
    }

    open fun onPageResume() {
    }
}
