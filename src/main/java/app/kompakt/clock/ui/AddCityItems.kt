/*
 * Supplies a LazyList with one AddCityItem row per search result, each keyed by name plus zone, or
 * with the no-match note when nothing matched.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.lazy.LazyListScope
import app.kompakt.clock.model.City

/** The city rows, or a "nothing found" row when there are none. */
class AddCityItems(
    private val found: List<City>,
    private val now: Long,
    private val is24: Boolean,
    private val nav: Nav,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        if (found.isEmpty()) scope.item("none", content = ComposableSingletonsWorldScreensKt.lambda3)
        scope.items(found.size, key = { found[it].name + found[it].zone }, itemContent = { AddCityItem(found, now, is24, nav)(this, it) })
    }
}
