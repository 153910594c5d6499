/*
 * Draws one search result as a list row showing the city, its current time in its own zone and its
 * country; tapping the row adds the city.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.kompakt.clock.model.City
import app.kompakt.clock.model.Format
import java.time.ZoneId

/** One city row: name plus the time it reads now; one tap adds it. */
class AddCityItem(
    private val found: List<City>,
    private val now: Long,
    private val is24: Boolean,
    private val nav: Nav,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val city = found[index]
        // A zone id that fails to parse falls back to the device's zone, so the row shows local
        // time instead of throwing.
        val zone = runCatching { ZoneId.of(city.zone) }.getOrDefault(ZoneId.systemDefault())
        val name = city.name
        val time = Format.time(now, is24, zone)
        // An empty country becomes null, so the row gets no subtitle.
        val country = city.country.ifEmpty { null }
        val onClick = remember(city, nav) { { addCity(nav, city) } }
        ListRow(label = name, value = time, peek = country, onClick = onClick)
    }
}
