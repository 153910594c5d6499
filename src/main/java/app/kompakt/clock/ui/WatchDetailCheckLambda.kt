/*
 * Holds one check by storing it in the shared holder; both classId values store the same check.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.MutableState
import app.kompakt.clock.model.Check

internal class WatchDetailCheckLambda(private val check: Check, private val held: MutableState<Check?>, private val classId: Int) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> held.value = check
            else -> held.value = check
        }
    }
}
