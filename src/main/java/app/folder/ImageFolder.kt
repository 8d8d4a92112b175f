/*
 * Holds a folder name and the Image list for it, starting empty.
 */
package app.folder

import com.esafirm.imagepicker.model.Image

class ImageFolder(var folderName: String) {
    var images: MutableList<Image>

    init {
        images = ArrayList<Image>()
    }
}
