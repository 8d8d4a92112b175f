// Stand-in for the app's renamed androidx AppCompatDialog (androidx.appcompat.app.c_2): the served
// AppCompatDialog itself.
package androidx.appcompat.app

import android.content.Context

open class c_2(context: Context) : AppCompatDialog(context)
