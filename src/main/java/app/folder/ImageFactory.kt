/*
 * Builds a one-element Image list from a media item, using the content URI's trailing id and a
 * name derived from the file path.
 */
package app.folder

import android.content.ContentUris
import android.net.Uri

import com.esafirm.imagepicker.model.Image

import app.media.MediaPathHelper

object ImageFactory {

    @JvmStatic
    fun toImageList(contentUri: Uri, dataPath: String): List<Image> {
        return listOf(
                Image(ContentUris.parseId(contentUri),
                        MediaPathHelper.getNameFromPath(dataPath), dataPath))
    }
}
