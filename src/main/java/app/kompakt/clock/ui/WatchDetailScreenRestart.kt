/*
 * Holds the arguments of a WatchDetailScreen call so it can be run again with a new Composer;
 * every classId value leads to the same call, with bit 0x1 added to the stored changed flags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.clock.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class WatchDetailScreenRestart(private val nav: Nav, private val id: Int, private val changed: Int, private val classId: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        val body: @Composable () -> Unit = { WatchDetailScreen(nav, id) }
        when (classId) {
            0 -> (body as (Composer, Int) -> Unit)(composer, updateChangedFlags(changed or 0x1))
            else -> (body as (Composer, Int) -> Unit)(composer, updateChangedFlags(changed or 0x1))
        }
    }
}
