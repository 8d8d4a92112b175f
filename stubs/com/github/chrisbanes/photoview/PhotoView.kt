// Stand-in for chrisbanes' PhotoView (a zoomable ImageView; not served by Maven Central): the plain
// image view it extends, showing the picture unzoomed.
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs)
