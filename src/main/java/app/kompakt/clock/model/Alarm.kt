/*
 * Models one alarm and computes when it next rings, taking into account the on switch, a pending
 * snooze and a weekday bitmask; rung resets it once it has rung.
 */
package app.kompakt.clock.model

import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

data class Alarm(val id: Int, val hour: Int, val minute: Int, val days: Int, val label: String, val on: Boolean,
                 val sound: String?, val snoozeUntil: Long, val firedAt: Long) {

    /** Next firing time after [now] (millis) in [zone], or null if it never fires again. */
    fun next(now: Long, zone: ZoneId = ZoneId.systemDefault()): Long? {
        if (!on) return null
        if (snoozeUntil > now) return snoozeUntil
        val today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
        // Nine days are checked so that a full week is still covered when today's time has already
        // passed.
        for (i in 0..8) {
            val day = today.plusDays(i.toLong())
            // Bit 0 is Monday through bit 6 Sunday, and days 0 means any day; for example, days 5
            // allows only Monday and Wednesday.
            if (days != 0 && days and (1 shl (day.dayOfWeek.value - 1)) == 0) continue
            val t = ZonedDateTime.of(day, LocalTime.of(hour, minute), zone).toInstant().toEpochMilli()
            if (t > now) return t
        }
        // Fallback: same wall-clock time a day later.
        return ZonedDateTime.of(today.plusDays(1), LocalTime.of(hour, minute), zone).toInstant().toEpochMilli()
    }

    /** After it rings: one-shots turn off, and snooze/fired bookkeeping clears. */
    fun rung(): Alarm = if (days == 0) copy(on = false, snoozeUntil = 0, firedAt = 0)
                        else copy(snoozeUntil = 0, firedAt = 0)
}
