/*
 * What Alarms and Timers hand to AlarmManager: the broadcast that rings (fire) and the alarm-clock
 * entry that delivers it (set), whose "show" intent opens MainActivity on the given screen.
 */
package app.kompakt.clock.model

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.kompakt.clock.MainActivity
import app.kompakt.clock.ring.AlarmReceiver

/** The broadcast to AlarmReceiver for [action] and [id]; the same arguments give the same one. */
fun fire(context: Context, action: String, id: Int): PendingIntent = PendingIntent.getBroadcast(
    context, id, Intent(action).setClass(context, AlarmReceiver::class.java).putExtra("id", id),
    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

/** Delivers [operation] at [at]; [open] is MainActivity's "open" extra for the alarm's entry. */
fun set(context: Context, operation: PendingIntent, at: Long, open: String) {
    val manager = context.getSystemService(AlarmManager::class.java) ?: return
    if (Build.VERSION.SDK_INT >= 31 && !manager.canScheduleExactAlarms()) {
        manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, operation)
        return
    }
    val show = PendingIntent.getActivity(context, open.hashCode(),
        Intent(context, MainActivity::class.java).putExtra("open", open),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    manager.setAlarmClock(AlarmManager.AlarmClockInfo(at, show), operation)
}
