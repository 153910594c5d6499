/*
 * Handles a move of one slider in a group by copying the list, replacing this slider's entry and
 * passing the new list on.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.MutableState

class PageItemsSliderLambda(
    private val onValues: MutableState<(List<Float>) -> Unit>,
    private val values: MutableState<List<Float>>,
    private val index: Int,
    private val onChange: MutableState<() -> Unit>,
) : (Float) -> Boolean {
    override fun invoke(fraction: Float): Boolean {
        val next = values.value.toMutableList()
        // Clamping means a fraction of 1.3 is stored as 1.0.
        next[index] = fraction.coerceIn(0f, 1f)
        onValues.value(next)
        // onChange runs only after the new list has been passed to onValues.
        onChange.value()
        return true
    }
}
