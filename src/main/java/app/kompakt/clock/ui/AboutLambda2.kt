/*
 * Recomposes one screen composable with the captured Nav, and the id picks which screen. The
 * composer comes in as p0, and fresh changed flags are built from the captured ones for each call.
 * Several ids share a screen, such as 1 and 2 for App or 5 and 6 for EditAlarmScreen. Ids 27 and
 * above fall to AddCityScreen.
 */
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
        0 -> AboutScreen(nav, composer, changed)
        1 -> App(nav, composer, changed)
        2 -> App(nav, composer, changed)
        3 -> AlarmRepeatScreen(nav, composer, changed)
        4 -> AlarmLabelScreen(nav, composer, changed)
        5 -> EditAlarmScreen(nav, composer, changed)
        6 -> EditAlarmScreen(nav, composer, changed)
        7 -> AlarmsScreen(nav, composer, changed)
        8 -> AlarmRepeatScreen(nav, composer, changed)
        9 -> AlarmSoundScreen(nav, composer, changed)
        10 -> AlarmSoundScreen(nav, composer, changed)
        11 -> AlarmLabelScreen(nav, composer, changed)
        12 -> CoffeeScreen(nav, composer, changed)
        13 -> SnoozeScreen(nav, composer, changed)
        14 -> SettingsScreen(nav, composer, changed)
        15 -> HomeScreen(nav, composer, changed)
        16 -> LeadScreen(nav, composer, changed)
        17 -> NoiseScreen(nav, composer, changed)
        18 -> StopwatchScreen(nav, composer, changed)
        19 -> TimerSoundScreen(nav, composer, changed)
        20 -> TimerLabelScreen(nav, composer, changed)
        21 -> TimersScreen(nav, composer, changed)
        22 -> NewTimerScreen(nav, composer, changed)
        23 -> WatchHelpScreen(nav, composer, changed)
        24 -> WatchScreen(nav, composer, changed)
        25 -> AccuracyScreen(nav, composer, changed)
        26 -> WorldScreen(nav, composer, changed)
        else -> AddCityScreen(nav, composer, changed)
        }
        // The result carries nothing; the call matters only for its effect on the composition.
        return Unit
            }
        }
