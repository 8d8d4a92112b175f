// Stand-in for the app's renamed greenrobot EventBus 3 (et.c_2): only the members the code calls,
// handing on to org.greenrobot.eventbus.EventBus.
package et

import org.greenrobot.eventbus.EventBus

class c_2(val bus: EventBus) {
    /** isRegistered */
    fun o(subscriber: Any): Boolean = bus.isRegistered(subscriber)
    /** post */
    fun q(event: Any) = bus.post(event)
    /** register */
    fun v(subscriber: Any) = bus.register(subscriber)

    companion object {
        /** getDefault */
        @JvmStatic fun f(): c_2 = c_2(EventBus.getDefault())
    }
}
