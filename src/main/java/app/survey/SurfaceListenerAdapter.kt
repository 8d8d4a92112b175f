/*
 * Gives empty versions of all four TextureView surface callbacks, so subclasses override only
 * those they need.
 */
package app.survey

import android.graphics.SurfaceTexture
import android.view.TextureView

open class SurfaceListenerAdapter  : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Returning false means TextureView does not release the SurfaceTexture, which is left for
        // the listener to release.
        return false
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }
}
