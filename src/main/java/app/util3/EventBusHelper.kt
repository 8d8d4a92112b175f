package app.util3

import org.greenrobot.eventbus.EventBus

object EventBusHelper {
    fun register(subscribe: Any) {
        // register is called only when isRegistered returns false for this object.
        if (!EventBus.getDefault().isRegistered(subscribe)) {
            EventBus.getDefault().register(subscribe)
        }
    }
}
