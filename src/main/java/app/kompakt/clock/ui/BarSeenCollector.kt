/*
 * Records each emitted flag for one bar by writing it under barKey in barSeen and into hasBar.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class BarSeenCollector(
    private val barKey: Int,
    private val hasBar: MutableState<Boolean>,
    private val classId: Int
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        when (classId) {
            0 -> {
                // Both classId branches perform the same two writes.
                barSeen[barKey] = value
                hasBar.value = value
            }
            else -> {
                barSeen[barKey] = value
                hasBar.value = value
            }
        }
    }
}
