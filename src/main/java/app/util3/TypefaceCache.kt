/*
 * Keeps each typeface for the life of the process and never evicts one.
 */
package app.util3

import android.content.Context
import android.graphics.Typeface

/**
 * Typefaces from the app's assets, each loaded once and kept by its asset path.
 */
object TypefaceCache {
    private val typefaces = HashMap<String, Typeface>()

    /**
     * Synchronized so that concurrent first calls for one path create the typeface only once. A
     * missing asset throws from createFromAsset, and nothing is stored.
     */
    @Synchronized
    fun loadTypeface(assetPath: String, context: Context): Typeface =
        typefaces.getOrPut(assetPath) { Typeface.createFromAsset(context.assets, assetPath) }
}
