package parcel

import android.os.Parcelable

@Throws(IllegalAccessException::class, NoSuchFieldException::class)
inline fun <reified T : Parcelable> createCreator(): Parcelable.Creator<T> {
  val field = T::class.java.getDeclaredField("CREATOR")
  var creator = field.get(null)
  if (creator is Parcelable.Creator<*> == false) {
    creator = null
  }
  if (creator == null) {
    throw IllegalArgumentException("Could not access CREATOR field in class " + T::class.simpleName)
  }
  return creator as Parcelable.Creator<T>
}
