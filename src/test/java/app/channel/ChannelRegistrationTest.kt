/*
 * Checks that all four channel names have a host handler on the cached engine's messenger;
 * filtering keeps the list order, so any name without a handler stands out in the failure diff.
 */
package app.channel

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelRegistrationTest {
    @Test
    fun theAppRegistersEveryChannelOnTheCachedEngine() {
        val channels = listOf("dataChannel", "bridgeChannel", "hostEventChannel", "actionChannel")
        assertEquals(channels, channels.filter { dart().hasHostHandler(it) })
    }
}
