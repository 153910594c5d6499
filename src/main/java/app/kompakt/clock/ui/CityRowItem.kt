/*
 * Shows one city's time by passing it to CityLine with a fixed 30sp text size.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import app.kompakt.clock.model.City

// A city line at 30sp.
@Composable
fun CityRowItem(city: City, now: Long, is24: Boolean) {
    CityLine(city, now, is24, size = 30.sp)
}
