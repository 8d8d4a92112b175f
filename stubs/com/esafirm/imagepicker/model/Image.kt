// Stand-in for esafirm's image picker's picked image (the library is on JitPack, not served here):
// only what the app builds it from, its media id, file name and path.
package com.esafirm.imagepicker.model

/**
 * Not Parcelable, unlike the library's Image.
 */
class Image(val id: Long, val name: String, val path: String)
