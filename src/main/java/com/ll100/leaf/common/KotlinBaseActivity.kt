/*
 * Base activity that connects each screen to services held by the application, which must
 * implement MainApplicationable. onCreate takes the bucket named by the launching intent,
 * onSaveInstanceState saves it, and finish removes it from the manager. Rx subscriptions collected
 * in disposables are cleared in onDestroy, and request passes calls straight to the shared API
 * client.
 */
package com.ll100.leaf.common

import analytics.MixpanelBridge
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import api.request2.ApiClient
import api.request2.ApiRequest
import app.session.Bucket
import app.session.BucketManager
import app.session.MainApplicationable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

open class KotlinBaseActivity : AppCompatActivity() {
    companion object {
        init {
            // Runs once, when the class is first initialized, so it takes effect before any
            // subclass inflates vector drawables.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    protected var disposables: CompositeDisposable
    lateinit var mixpanel: MixpanelBridge
    lateinit var bucket: Bucket

    override fun finish() {
        bucketManager.removeBucket(bucket)
        super.finish()
    }

    val mainApplicationable: MainApplicationable
        get() = application as MainApplicationable

    val bucketManager: BucketManager
        get() = mainApplicationable.bucketManager

    val apiService: ApiClient
        get() = mainApplicationable.leafClient

    init {
        disposables = CompositeDisposable()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned even when tracking is disabled, because onDestroy calls flush on it either way.
        this.mixpanel = mainApplicationable.mixpanel
        if (!mainApplicationable.settings.isMixpanelDisabled) {
            mixpanel.initMixpanel(this, mainApplicationable.distinctId)
        }
        this.bucket = bucketManager.getBucketFromIntent(intent)
    }

    override fun onDestroy() {
        // clear disposes the current subscriptions but, unlike dispose, leaves the container
        // usable.
        disposables.clear()
        mixpanel.flush()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        bucket.saveAll()
        super.onSaveInstanceState(outState)
    }

    fun <T> request(request: ApiRequest<out T>): Observable<T> {
        return apiService.execute(request)
    }
}
