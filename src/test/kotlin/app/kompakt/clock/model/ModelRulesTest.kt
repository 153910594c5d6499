/*
 * The rules the screens rest on, through the real model classes of the running ClockApp.
 */
package app.kompakt.clock.model

import android.os.SystemClock
import app.kompakt.clock.ClockApp
import app.kompakt.clock.noise.Sounds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.ZoneId
import java.time.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class ModelRulesTest {
    private val app get() = RuntimeEnvironment.getApplication() as ClockApp
    /**
     * A fixed zone, so the daylight-saving change on the dates below is known.
     */
    private val berlin = ZoneId.of("Europe/Berlin")
    /**
     * The offset written in each text must be the zone's real offset on that date.
     */
    private fun at(text: String) = ZonedDateTime.parse(text).toInstant().toEpochMilli()

    @Test fun alarmNextSkipsToTheNextAllowedDayAndKeepsTheWallTimeAcrossDst() {
        // A days value of 31 sets bits 0 to 4, Monday to Friday, since bit 0 is Monday.
        val workdays = Alarm(1, 7, 30, 31, "", true, null, 0, 0)
        // Friday 8:00: the next weekday 7:30 is Monday.
        assertEquals(at("2026-03-30T07:30+02:00[Europe/Berlin]"),
            workdays.next(at("2026-03-27T08:00+01:00[Europe/Berlin]"), berlin))
        // Saturday 8:00 before the clocks go forward: Sunday 7:30 summer time, 23 hours on.
        val daily = workdays.copy(days = 0)
        assertEquals(at("2026-03-29T07:30+02:00[Europe/Berlin]"),
            daily.next(at("2026-03-28T08:00+01:00[Europe/Berlin]"), berlin))
        // An alarm that is off has no next time, whatever now is.
        assertNull(daily.copy(on = false).next(0, berlin))
        val now = at("2026-03-28T08:00+01:00[Europe/Berlin]")
        // A snooze time after now wins over the alarm's 7:30.
        assertEquals(now + 60_000, daily.copy(snoozeUntil = now + 60_000).next(now, berlin))
    }

    @Test fun badSettingsFieldsFallBack() {
        val prefs = app.getSharedPreferences("settings", 0)
        prefs.edit().putString("v", """{"nightLight":9,"nightTurn":2,"noiseLevels":"0.5,2,x",
            "noiseSound":"mine","timerSound":""}""").commit()
        val bad = Settings(app).now
        // An out-of-range 9 comes back as the last index.
        assertEquals(Settings.NightLight.lastIndex, bad.nightLight)
        assertEquals(1, bad.nightTurn)
        assertNull(bad.timerSound)
        // A level list with a field that fails to parse falls back to the soft sound's levels.
        assertEquals(Sounds.soft.levels, bad.noiseLevels)
        prefs.edit().putString("v", "not json").commit()
        // Text that is not JSON yields every default, such as 10 snooze minutes.
        assertEquals(10, Settings(app).now.snoozeMinutes)
    }

    @Test fun timersKeepEightDistinctRecentsNewestFirst() {
        val timers = app.timers
        // Totals of 1 to 9 seconds, then 3 seconds again: of nine distinct totals only eight are
        // kept, so the oldest, 1000, drops out, and the repeated 3000 moves to the front.
        for (i in 1..9) timers.start(i * 1000L, "t")
        timers.start(3000L, "t")
        val recents = timers.recents.value
        assertEquals(8, recents.size)
        assertEquals(Recent("t", 3000L), recents.first())
        assertEquals(1, recents.count { it.total == 3000L })
        assertFalse(recents.any { it.total == 1000L })
        val last = timers.list.value.last()
        assertTrue(last.running)
        timers.remove(last.id)
        assertNull(timers[last.id])
        assertEquals(timers.list.value.map { it.id }, Timers(app).list.value.map { it.id })
    }

    @Test fun aStopwatchStartFromBeforeARebootIsDropped() {
        // The start lies a minute past the current boot clock, which only happens when the clock
        // restarted after it.
        app.getSharedPreferences("stopwatch", 0).edit().putString("v",
            """{"startedAt":${SystemClock.elapsedRealtime() + 60_000},"banked":4000,"laps":[1000]}""").commit()
        val st = Stopwatch(app).state.value
        assertFalse(st.running)
        // A stopped watch reports only its banked time, whatever time it is given.
        assertEquals(4000L, st.elapsed(0))
        assertEquals(listOf(1000L), st.laps)
    }

    @Test fun citySearchFoldsAccents() {
        assertEquals("krakow sao paulo", Cities.fold("Kraków São Paulo"))
    }

    @Test fun formatsDurationsAndTimes() {
        // 3,725,000 ms is 1 h, 2 min and 5 s.
        assertEquals("1:02:05", Format.length(3_725_000))
        assertEquals("12:05", Format.clock(0, 5, false))
        assertEquals("00:05", Format.clock(0, 5, true))
    }

    @Test fun aWatchRateIsFittedOverItsRunSinceTheLastSetting() {
        val h = 3_600_000L
        // The setting at hour 1 starts the run, so it holds two checks; 4000 ms gained over the 8
        // hours to hour 9 is 12000 ms over 24 hours, which the rate gives as 12.
        val watch = MyWatch(1, "w", listOf(Check(0, 9000, false), Check(h, 0, true), Check(9 * h, 4000, false)))
        assertEquals(2, watch.run.size)
        assertEquals(12.0, watch.rate!!, 0.001)
        // The same run ending at hour 5, 4 hours on, yields no rate.
        assertNull(watch.copy(checks = watch.checks.dropLast(1) + Check(5 * h, 4000, false)).rate)
    }
}
