/*
 * Binds a city, time, clock format, label text and click handler into a parameterless composable
 * that calls CityRow with them.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.Composable
import app.kompakt.clock.model.City

/** [CityRow] with its arguments bound. */
class CityRowContent(
    private val city: City,
    private val now: Long,
    private val is24: Boolean,
    private val choose: String,
    private val onClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = CityRow(city, now, is24, choose, onClick)
}
