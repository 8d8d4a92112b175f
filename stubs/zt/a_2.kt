// Stand-in for the app's renamed Gson RuntimeTypeAdapterFactory (zt.a_2): reads and writes a
// class hierarchy by a label field, handing on to gson-extras' RuntimeTypeAdapterFactory.
package zt

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory

class a_2<T> private constructor(private val factory: RuntimeTypeAdapterFactory<T>) : TypeAdapterFactory {
    /** registerSubtype */
    fun g(type: Class<out T>, label: String): a_2<T> {
        factory.registerSubtype(type, label)
        return this
    }

    override fun <R> create(gson: Gson, type: TypeToken<R>): TypeAdapter<R>? = factory.create(gson, type)

    companion object {
        /** of */
        @JvmStatic fun <T> e(baseType: Class<T>, labelField: String): a_2<T> =
            a_2(RuntimeTypeAdapterFactory.of(baseType, labelField))
    }
}
