/*
 * Binds a city, time, clock format and color into a parameterless composable that calls CityLine
 * with them when invoked.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.kompakt.clock.model.City

/** [CityLine] with its arguments bound. */
class CityLineContent(
    private val city: City,
    private val now: Long,
    private val is24: Boolean,
    private val color: Color,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = CityLine(city, now, is24, color)
}
