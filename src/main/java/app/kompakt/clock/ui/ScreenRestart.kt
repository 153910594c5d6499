/*
 * Recomposes one screen composable with the captured Nav, and the id picks which screen. The
 * composer comes in as p0, and fresh changed flags are built from the captured ones for each call.
 * Several ids share a screen, such as 1 and 2 for App or 5 and 6 for EditAlarmScreen. Ids 27 and
 * above fall to AddCityScreen.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.clock.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.kompakt.clock.App

// Restarts the composition of a screen, picked by the captured id.
class ScreenRestart(private val nav: Nav, private val flags: Int, private val classId: Int) : (Any?, Any?) -> Any? {
            override fun invoke(p0: Any?, p1: Any?): Any? {
                val composer = p0 as Composer
        p1 as Int
        // Setting bit 0 of the captured flags, which is the force bit in Compose's changed flags,
        // makes the screen recompose instead of skipping.
        val changed = updateChangedFlags(flags or 1)
        when (classId) {
        0 -> restart(composer, changed) { AboutScreen(nav) }
        1 -> restart(composer, changed) { App(nav) }
        2 -> restart(composer, changed) { App(nav) }
        3 -> restart(composer, changed) { AlarmRepeatScreen(nav) }
        4 -> restart(composer, changed) { AlarmLabelScreen(nav) }
        5 -> restart(composer, changed) { EditAlarmScreen(nav) }
        6 -> restart(composer, changed) { EditAlarmScreen(nav) }
        7 -> restart(composer, changed) { AlarmsScreen(nav) }
        8 -> restart(composer, changed) { AlarmRepeatScreen(nav) }
        9 -> restart(composer, changed) { AlarmSoundScreen(nav) }
        10 -> restart(composer, changed) { AlarmSoundScreen(nav) }
        11 -> restart(composer, changed) { AlarmLabelScreen(nav) }
        12 -> restart(composer, changed) { CoffeeScreen(nav) }
        13 -> restart(composer, changed) { SnoozeScreen(nav) }
        14 -> restart(composer, changed) { SettingsScreen(nav) }
        15 -> restart(composer, changed) { HomeScreen(nav) }
        16 -> restart(composer, changed) { LeadScreen(nav) }
        17 -> restart(composer, changed) { NoiseScreen(nav) }
        18 -> restart(composer, changed) { StopwatchScreen(nav) }
        19 -> restart(composer, changed) { TimerSoundScreen(nav) }
        20 -> restart(composer, changed) { TimerLabelScreen(nav) }
        21 -> restart(composer, changed) { TimersScreen(nav) }
        22 -> restart(composer, changed) { NewTimerScreen(nav) }
        23 -> restart(composer, changed) { WatchHelpScreen(nav) }
        24 -> restart(composer, changed) { WatchScreen(nav) }
        25 -> restart(composer, changed) { AccuracyScreen(nav) }
        26 -> restart(composer, changed) { WorldScreen(nav) }
        else -> restart(composer, changed) { AddCityScreen(nav) }
        }
        // The result carries nothing; the call matters only for its effect on the composition.
        return Unit
            }
        }
