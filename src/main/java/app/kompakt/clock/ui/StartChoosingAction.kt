/*
 * A zero-argument callback picked by id. The only id called, 17
 * (the timers page's pencil), turns choose mode on.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.MutableState

internal class StartChoosingAction(
    private val editing: MutableState<Boolean>,
    private val id: Int,
) : () -> Unit {
    override fun invoke() {
        editing.value = true
    }
}
