/*
 * Applies a snooze or stop action to the ring named in the intent extras, but only if Ringer still
 * lists a matching ring; otherwise, or for other actions, nothing happens.
 */
package app.kompakt.clock.ring

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class RingAction : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val ring = from(intent.extras) ?: return
        val current = Ringer.ringing.value.find { it.same(ring) } ?: return
        when (intent.action) {
            "app.kompakt.clock.RING_SNOOZE" -> Ringer.snooze(current)
            "app.kompakt.clock.RING_STOP" -> Ringer.stop(current)
        }
    }
}
