/*
 * Turns an alarm or timer broadcast into a Ring built from the stored alarm or timer with the
 * intent's id, records when an alarm rang, and starts RingService with the ring's bundle, ringing
 * through Ringer directly if that start throws.
 */
package app.kompakt.clock.ring

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import app.kompakt.clock.ClockApp

class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getIntExtra("id", -1)
        val at = System.currentTimeMillis()
        // Alarms ring only while switched on and carry zero total and due; timers carry their
        // total, end time and the timer sound from settings.
        val ring = when (intent.action) {
            "app.kompakt.clock.ALARM" -> ClockApp.alarms[id]?.takeIf { it.on }
                ?.let { Ring(Ring.Kind.Alarm, id, it.label, 0, it.sound, at, 0) }
            "app.kompakt.clock.TIMER" -> ClockApp.timers[id]
                ?.let { Ring(Ring.Kind.Timer, id, it.label, it.total, ClockApp.settings.now.timerSound, at, it.endsAt) }
            else -> null
        }
        ring ?: return
        if (ring.kind == Ring.Kind.Alarm) ClockApp.alarms[id]?.let { ClockApp.alarms.save(it.copy(firedAt = at)) }
        try {
            ContextCompat.startForegroundService(
                context,
                Intent(context, RingService::class.java).putExtras(ring.toBundle()),
            )
        } catch (t: Throwable) {
            Log.w("ClockRing", "ringing without its service: $t")
            Ringer.add(context.applicationContext, ring, null)
        }
    }
}
