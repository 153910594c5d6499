/*
 * Starts the process: it builds the shared models exposed through the companion object and
 * registers the notification channel used for ringing. It then marks stale fired alarms as rung
 * and re-arms alarms and timers. Companion fields are lateinit, so reading one before onCreate
 * runs throws.
 */
package app.kompakt.clock

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.SystemClock

import app.kompakt.clock.model.Alarms
import app.kompakt.clock.model.Settings
import app.kompakt.clock.model.Stopwatch
import app.kompakt.clock.model.TimeSync
import app.kompakt.clock.model.Timers
import app.kompakt.clock.model.Watches
import app.kompakt.clock.model.World
import app.kompakt.clock.noise.Noise

class ClockApp : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        Companion.settings = Settings(this)
        Companion.alarms = Alarms(this)
        Companion.timers = Timers(this)
        stopwatch = Stopwatch(this)
        world = World(this)
        Companion.watches = Watches(this)
        Companion.sync = TimeSync(settings)

        // silent, DND-bypassing channel for ringing notifications
        val manager = getSystemService(NotificationManager::class.java)!!
        val channel = NotificationChannel(
            "ringing",
            getString(R.string.channel_ringing, *arrayOf<Any>()),
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.setSound(null, null)
        channel.enableVibration(false)
        channel.setBypassDnd(true)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        // If the channel already exists, creating it again changes only its name and description,
        // so the sound, vibration and DND settings above apply only when the channel is first
        // created.
        manager.createNotificationChannel(channel)

        // alarms that fired before the last boot or at least ten minutes ago count as rung
        val now = System.currentTimeMillis()
        // Converts uptime to the wall-clock boot time, e.g. now 1,000,000 and elapsed 300,000 give
        // 700,000. An alarm with firedAt 650,000 predates boot and is rung. One at 950,000 fired
        // 50,000 ms ago and stays unchanged.
        val bootTime = now - SystemClock.elapsedRealtime()
        val current = alarms.list.value
        val updated = current.map { alarm ->
            val firedAt = alarm.firedAt
            // A firedAt of zero or less means the alarm has not fired, so it is kept as is.
            if (firedAt > 0L && (firedAt < bootTime || now - firedAt >= 600000L)) alarm.rung() else alarm
        }
        // Writes back only when some alarm changed, comparing the lists element by element.
        if (updated != current) {
            alarms.set(updated)
        }
        // re-arm alarms and timers
        alarms.schedule()
        timers.schedule()
    }

    // The same models, for callers that reach them through the instance.
    val settings get() = Companion.settings
    val alarms get() = Companion.alarms
    val timers get() = Companion.timers
    val watches get() = Companion.watches
    val sync get() = Companion.sync

    /** Plays the noise, or stops it when it plays (the noise screen's Play/Pause). */
    fun toggleNoise() = if (Noise.playing.value) Noise.stop() else Noise.play()

    companion object {
        val context: ClockApp get() = instance

        lateinit var instance: ClockApp
            private set
        lateinit var settings: Settings
            private set
        lateinit var alarms: Alarms
            private set
        lateinit var timers: Timers
            private set
        lateinit var world: World
            private set
        lateinit var stopwatch: Stopwatch
            private set
        lateinit var watches: Watches
            private set
        lateinit var sync: TimeSync
            private set
    }
}
