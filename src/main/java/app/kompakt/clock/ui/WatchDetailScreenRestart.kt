/*
 * Holds the arguments of a WatchDetailScreen call so it can be run again with a new Composer;
 * every classId value leads to the same call, with bit 0x1 added to the stored changed flags.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class WatchDetailScreenRestart(private val nav: Nav, private val id: Int, private val changed: Int, private val classId: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        when (classId) {
            0 -> WatchDetailScreen(nav, id, composer, updateChangedFlags(changed or 0x1))
            else -> WatchDetailScreen(nav, id, composer, updateChangedFlags(changed or 0x1))
        }
    }
}
