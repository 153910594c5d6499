/*
 * Runs one navigation step on the captured Nav, with the id choosing the step. Most ids, and any
 * id outside 0–28, pop the current screen. Others open a fixed screen, and some share a target: 3
 * and 25 both open Coffee. Ids 9 and 10 hand the Nav to accessAlarmsScreenNew.
 */
package app.kompakt.clock.ui

import app.kompakt.clock.ui.Nav
import app.kompakt.clock.ui.Screen

// Navigation callbacks, picked by the id captured together with the Nav they act on.
class ScreenNavAction(private val nav: Nav, private val classId: Int) : () -> Unit {
            override fun invoke() {
                when (classId) {
        0 -> nav.back()
        1 -> nav.back()
        2 -> nav.back()
        3 -> nav.open(Screen.Coffee)
        // Id 4 is the only branch that changes state besides navigating: it clears the draft
        // before the pop.
        4 -> { nav.draft = null; nav.back() }
        5 -> nav.back()
        6 -> nav.back()
        7 -> nav.back()
        8 -> nav.back()
        9 -> accessAlarmsScreenNew(nav)
        10 -> accessAlarmsScreenNew(nav)
        11 -> nav.back()
        12 -> nav.back()
        13 -> nav.back()
        14 -> nav.back()
        15 -> nav.open(Screen.Settings)
        16 -> nav.open(Screen.World)
        17 -> nav.open(Screen.Alarms)
        18 -> nav.open(Screen.Stopwatch)
        19 -> nav.open(Screen.Timers)
        20 -> nav.open(Screen.Watch)
        21 -> nav.open(Screen.Snooze)
        22 -> nav.open(Screen.TimerSound)
        23 -> nav.open(Screen.Noise)
        24 -> nav.open(Screen.Lead)
        25 -> nav.open(Screen.Coffee)
        26 -> nav.open(Screen.About)
        27 -> nav.back()
        28 -> nav.back()
        else -> nav.back()
                }
            }
        }
