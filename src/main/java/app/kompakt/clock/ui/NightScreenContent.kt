/*
 * The night clock's content, one of a group of composable lambdas picked by classId:
 * ThemeMMDContent id 1 remembers it inside ThemeMMD with the activity and the two states it
 * collected. Id 1 (NightScreen) is the only one in use.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import app.kompakt.clock.night.NightActivity

class NightScreenContent(
    private val activity: Any?,
    private val playing: Any?,
    private val volume: Any?,
    private val classId: Int,
) : (Composer, Int) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        val body: @Composable () -> Unit = {
            if (classId == 1) NightScreen(activity as NightActivity, playing as State<Boolean>, volume as State<Int>)
        }
        (body as (Composer, Int) -> Unit)(composer, changed)
    }
}
