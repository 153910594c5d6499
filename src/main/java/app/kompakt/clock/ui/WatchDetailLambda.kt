/*
 * Navigation action for the watch detail screen: classId 0 opens renaming, 2 and 3 open the check
 * screen with set false, and 1 or any value above 3 opens it with set true.
 */
package app.kompakt.clock.ui

class WatchDetailLambda(private val nav: Nav, private val id: Int, private val classId: Int) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> nav.open(Screen.RenameWatch(id))
            1 -> nav.open(Screen.WatchCheck(id, true))
            2 -> nav.open(Screen.WatchCheck(id, false))
            3 -> nav.open(Screen.WatchCheck(id, false))
            else -> nav.open(Screen.WatchCheck(id, true))
        }
    }
}
