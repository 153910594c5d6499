/*
 * Turns hours, minutes, epoch milliseconds, durations and day bitmasks into display strings.
 * Durations go through length, which lapse extends with hundredths. Wall times build on clock and
 * ampm. Date helpers ask Android for a locale-ordered pattern and then format in the given zone.
 * Labels read app string resources through ClockApp.instance, so those calls need the application
 * object to exist already.
 */
package app.kompakt.clock.model

import android.text.format.DateFormat
import app.kompakt.clock.ClockApp
import app.kompakt.clock.R
import java.text.DateFormatSymbols
import java.time.DayOfWeek
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/** String formats used across the clock app. */
object Format {

    /** am/pm marker. */
    fun ampm(hour: Int, locale: Locale = Locale.getDefault()): String {
        // Index 0 is the morning marker and index 1 the afternoon one, so hours 12 to 23, noon
        // included, take index 1.
        return DateFormatSymbols.getInstance(locale).amPmStrings[if (hour < 12) 0 else 1]
    }

    /** Hour and minute: HH:mm in 24h mode, h:mm (12 for the zero hour) in 12h mode. */
    fun clock(hour: Int, minute: Int, is24: Boolean): String {
        return if (is24) {
            "%02d:%02d".format(hour, minute)
        } else {
            // Hour 0 gives 12:05 and hour 13 gives 1:05; the 24h branch leaves the hour as given.
            val h = hour % 12
            "%d:%02d".format(if (h == 0) 12 else h, minute)
        }
    }

    /** Repeat days as text: empty, a named set (weekdays, weekends, every day), or the listed days. Bit 0 is Monday. */
    fun daysLabel(days: Int, locale: Locale = Locale.getDefault()): String {
        return when (days) {
            // Only exact masks get a name: 31 covers bits 0 to 4, 96 bits 5 and 6, and 127 all
            // seven bits. Any other non-zero mask, such as Monday to Saturday, is listed day by
            // day.
            31 -> ClockApp.instance.getString(R.string.weekdays)
            96 -> ClockApp.instance.getString(R.string.weekends)
            127 -> ClockApp.instance.getString(R.string.every_day)
            0 -> ""
            else -> DayOfWeek.entries
                .filter { days and (1 shl (it.value - 1)) != 0 }
                .joinToString(", ") { it.getDisplayName(TextStyle.SHORT, locale) }
        }
    }

    /** A duration with hundredths: `m:ss.cc` (h:mm:ss.cc past an hour). */
    fun lapse(ms: Long): String {
        // The fraction is truncated, not rounded, so 61_234 ms gives 1:01.23.
        return length(ms) + ".%02d".format(ms % 1000 / 10)
    }

    /** A duration as `m:ss` (h:mm:ss past an hour). */
    fun length(ms: Long): String {
        val t = ms / 1000
        // Whole seconds are truncated, so 59_999 ms gives 0:59 and 3_725_000 ms gives 1:02:05.
        return if (t >= 3600) "%d:%02d:%02d".format(t / 3600, t / 60 % 60, t % 60)
        else "%d:%02d".format(t / 60, t % 60)
    }

    /** Full weekday, month and day, in the locale's best order. */
    fun longDate(ms: Long, zone: ZoneId = ZoneId.systemDefault(), locale: Locale = Locale.getDefault()): String {
        // The skeleton names the fields only, and the locale decides their order and punctuation.
        return DateTimeFormatter
            .ofPattern(DateFormat.getBestDateTimePattern(locale, "EEEEMMMMd"), locale)
            .format(Instant.ofEpochMilli(ms).atZone(zone))
    }

    /** Short weekday, month and day, in the locale's best order. */
    fun shortDate(ms: Long, zone: ZoneId = ZoneId.systemDefault(), locale: Locale = Locale.getDefault()): String {
        return DateTimeFormatter
            .ofPattern(DateFormat.getBestDateTimePattern(locale, "EEEMMMd"), locale)
            .format(Instant.ofEpochMilli(ms).atZone(zone))
    }

    /** Wall time in 12h or 24h form, in the given zone (the phone's by default). */
    fun time(ms: Long, is24: Boolean, zone: ZoneId = ZoneId.systemDefault()): String {
        val t = Instant.ofEpochMilli(ms).atZone(zone)
        // The 12h form adds a space and the default locale's marker, so 13:05 shows as 1:05 plus
        // the afternoon marker.
        return clock(t.hour, t.minute, is24) + if (is24) "" else " ${ampm(t.hour)}"
    }

    /** A duration spelled out in hours, minutes and seconds; zero seconds when nothing is left. */
    fun words(ms: Long): String {
        val t = ms / 1000
        val h = (t / 3600).toInt()
        val m = (t / 60 % 60).toInt()
        val s = (t % 60).toInt()
        // Zero parts are dropped, so 3_600_500 ms yields only the hours string. Anything under a
        // second falls back to the seconds string with 0.
        return listOf(
            if (h > 0) ClockApp.instance.getString(R.string.length_h, h) else null,
            if (m > 0) ClockApp.instance.getString(R.string.length_m, m) else null,
            if (s > 0) ClockApp.instance.getString(R.string.length_s, s) else null,
        ).filterNotNull().joinToString(" ").ifEmpty { ClockApp.instance.getString(R.string.length_s, 0) }
    }

}
