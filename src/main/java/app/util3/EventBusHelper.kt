package app.util3

import et.c_2

object EventBusHelper {
    fun register(subscribe: Any) {
        // v is called only when o returns false for this object.
        if (!c_2.f().o(subscribe)) {
            c_2.f().v(subscribe)
        }
    }
}
