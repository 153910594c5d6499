/*
 * Fills a PagedScope with one item per saved city, each drawn by a CityListItem that shares the
 * picked keys and the editing flag, or with the empty state followed by an add-city button when
 * the list is empty.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import app.kompakt.clock.R
import app.kompakt.clock.model.City

/** The page's cities as rows, or an "add" row when there are none yet. */
class WorldCityItems(
    private val cities: MutableState<List<City>>,
    private val nav: Nav,
    private val picked: SnapshotStateList<String>,
    private val now: Long,
    private val is24: Boolean,
    private val choose: String,
    private val editing: MutableState<Boolean>,
) : (PagedScope) -> Unit {
    override fun invoke(scope: PagedScope) {
        if (cities.value.isEmpty()) {
            scope.item("none", false, ComposableSingletonsWorldScreensKt.lambda2)
            scope.item("add", false) { AddCityButton(nav) }
        }
        for (city in cities.value) {
            // The key joins name and zone, so "Paris" with "Europe/Paris" gives
            // "ParisEurope/Paris"; picked holds these same keys.
            val key = city.name + city.zone
            scope.item(key, false) { CityListItem(picked, key, city, now, is24, choose, editing)() }
        }
    }
}
