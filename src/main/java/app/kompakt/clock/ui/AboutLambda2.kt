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
class AboutLambda2(private val nav: Nav, private val flags: Int, private val classId: Int) : (Any?, Any?) -> Any? {
            override fun invoke(p0: Any?, p1: Any?): Any? {
                val composer = p0 as Composer
        p1 as Int
        // Setting bit 0 of the captured flags, which is the force bit in Compose's changed flags,
        // makes the screen recompose instead of skipping.
        val changed = updateChangedFlags(flags or 1)
        when (classId) {
        0 -> aboutRestart(composer, changed) { AboutScreen(nav) }
        1 -> aboutRestart(composer, changed) { App(nav) }
        2 -> aboutRestart(composer, changed) { App(nav) }
        3 -> aboutRestart(composer, changed) { AlarmRepeatScreen(nav) }
        4 -> aboutRestart(composer, changed) { AlarmLabelScreen(nav) }
        5 -> aboutRestart(composer, changed) { EditAlarmScreen(nav) }
        6 -> aboutRestart(composer, changed) { EditAlarmScreen(nav) }
        7 -> aboutRestart(composer, changed) { AlarmsScreen(nav) }
        8 -> aboutRestart(composer, changed) { AlarmRepeatScreen(nav) }
        9 -> aboutRestart(composer, changed) { AlarmSoundScreen(nav) }
        10 -> aboutRestart(composer, changed) { AlarmSoundScreen(nav) }
        11 -> aboutRestart(composer, changed) { AlarmLabelScreen(nav) }
        12 -> aboutRestart(composer, changed) { CoffeeScreen(nav) }
        13 -> aboutRestart(composer, changed) { SnoozeScreen(nav) }
        14 -> aboutRestart(composer, changed) { SettingsScreen(nav) }
        15 -> aboutRestart(composer, changed) { HomeScreen(nav) }
        16 -> aboutRestart(composer, changed) { LeadScreen(nav) }
        17 -> aboutRestart(composer, changed) { NoiseScreen(nav) }
        18 -> aboutRestart(composer, changed) { StopwatchScreen(nav) }
        19 -> aboutRestart(composer, changed) { TimerSoundScreen(nav) }
        20 -> aboutRestart(composer, changed) { TimerLabelScreen(nav) }
        21 -> aboutRestart(composer, changed) { TimersScreen(nav) }
        22 -> aboutRestart(composer, changed) { NewTimerScreen(nav) }
        23 -> aboutRestart(composer, changed) { WatchHelpScreen(nav) }
        24 -> aboutRestart(composer, changed) { WatchScreen(nav) }
        25 -> aboutRestart(composer, changed) { AccuracyScreen(nav) }
        26 -> aboutRestart(composer, changed) { WorldScreen(nav) }
        else -> aboutRestart(composer, changed) { AddCityScreen(nav) }
        }
        // The result carries nothing; the call matters only for its effect on the composition.
        return Unit
            }
        }
