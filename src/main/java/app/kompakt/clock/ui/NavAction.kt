/*
 * Maps a numeric id to one navigation step: going back, opening a screen, or deleting the last
 * typed timer digit.
 */
package app.kompakt.clock.ui

// Navigation actions shared by several screens, selected by classId.
internal class NavAction(
    private val nav: Nav,
    private val classId: Int,
) : () -> Unit {
    override fun invoke(): Unit = when (classId) {
        0, 1, 2, 3, 7, 8, 9, 10, 11, 12, 17, 18 -> nav.back()
        4 -> nav.open(Screen.NewTimer)
        // Drops the newest keypad digit, so "125" becomes "12"; an empty string stays empty.
        5 -> nav.timerDigits = nav.timerDigits.dropLast(1)
        6 -> nav.open(Screen.TimerLabel)
        13, 14 -> nav.open(Screen.NewWatch)
        15 -> nav.open(Screen.WatchHelp)
        16 -> nav.open(Screen.Accuracy)
        19 -> nav.open(Screen.AddCity)
        else -> nav.open(Screen.AddCity)
    }
}
