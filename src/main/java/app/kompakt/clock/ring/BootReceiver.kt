/*
 * Re-schedules every alarm and then every timer for each broadcast it receives, whatever its
 * action; only clock and time-zone changes also clear the time-sync state beforehand.
 */
package app.kompakt.clock.ring

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.kompakt.clock.ClockApp
import app.kompakt.clock.model.TimeSync

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // a changed clock or time zone resets the sync state
        if (intent.action == Intent.ACTION_TIME_CHANGED ||
            intent.action == Intent.ACTION_TIMEZONE_CHANGED) ClockApp.sync.reset()
        ClockApp.alarms.schedule()
        ClockApp.timers.schedule()
    }
}
