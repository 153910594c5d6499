/*
 * The places the app can show, one per branch of AppScreenContent. Objects for the screens that
 * carry nothing; data classes for those that carry an id, a flag or a document.
 */
package app.kompakt.clock.ui

sealed class Screen {
    data object Home : Screen()
    data object World : Screen()
    data object AddCity : Screen()
    data object Alarms : Screen()
    data object EditAlarm : Screen()
    data object AlarmRepeat : Screen()
    data object AlarmLabel : Screen()
    data object AlarmSound : Screen()
    data object Stopwatch : Screen()
    data object Timers : Screen()
    data object NewTimer : Screen()
    data object TimerLabel : Screen()
    data object TimerSound : Screen()
    data object Watch : Screen()
    data object WatchHelp : Screen()
    data object Accuracy : Screen()
    data object NewWatch : Screen()
    data class RenameWatch(val id: Int) : Screen()
    data class WatchDetail(val id: Int) : Screen()
    data class WatchCheck(val id: Int, val set: Boolean) : Screen()
    data object Settings : Screen()
    data object Snooze : Screen()
    data object Lead : Screen()
    data object About : Screen()
    data object Noise : Screen()
    data object Coffee : Screen()
    data class Doc(val document: Document) : Screen()
}
