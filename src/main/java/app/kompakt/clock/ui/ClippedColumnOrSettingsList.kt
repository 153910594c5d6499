/*
 * Registers either a draw handler or a list of pager items, depending on `classId`: id 0 clips and
 * draws a scrolling column's content and then marks its last fully visible row, while any other id
 * adds seven fixed entries to a `PagedScope`. All five constructor fields are untyped, and each
 * branch casts them to the types it needs. A field built for one branch would fail its cast in the
 * other.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.clock.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.node.LayoutNodeDrawScope
import app.kompakt.clock.model.Prefs

internal class ClippedColumnOrSettingsList(
    private val scrollOrNav: Any?,
    private val topsOrPrefs: Any?,
    private val tickOrSound: Any?,
    private val breaksOrState: Any?,
    private val headingsOrSyncFailed: Any?,
    private val classId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (classId) {
            0 -> {
                val scope = p1 as LayoutNodeDrawScope
                val state = scrollOrNav as ScrollState
                @Suppress("UNCHECKED_CAST") val tops = topsOrPrefs as HashMap<Any, Pair<Int, Int>>
                (tickOrSound as androidx.compose.runtime.MutableIntState).intValue
                val pageBreaks = breaksOrState as PageBreaks
                @Suppress("UNCHECKED_CAST") val headings = headingsOrSyncFailed as HashSet<Any>
                // A non-null result becomes the bottom of the clip in draw coordinates, and it
                // also takes the viewport's place when the visible bottom is computed below.
                val hiddenFrom = pagedColumnHiddenFrom(state, tops, pageBreaks, headings)
                if (hiddenFrom != null) {
                    // Draw only the part above the first hidden position.
                    val limit = hiddenFrom.toFloat()
                    scope.withTransform(
                        { clipRect(left = 0f, top = 0f, right = size.width, bottom = limit) },
                    ) { scope.drawContent() }
                } else {
                    scope.drawContent()
                }
                // Bottom edge of the visible area, in content coordinates.
                val top = state.value
                // Example: with scroll 300, viewport 1000 and no hidden position, bottom is 1300.
                val bottom = top + (hiddenFrom ?: state.viewportSize)
                // End of the lowest row that is fully visible; 1px tolerance for sub-pixel placement.
                val lastFullyVisible = tops.values
                    .filter { (offset, size) -> size > 0 && offset + size <= bottom + 1 }
                    .maxOfOrNull { (offset, size) -> offset + size }
                // When no row is fully visible, or the map is empty, no line is drawn.
                if (lastFullyVisible != null) {
                    // The row end is converted back to draw coordinates by subtracting the scroll;
                    // in the example the line is drawn at 1000.
                    lastRowLine(scope, lastFullyVisible - state.value)
                }
                return Unit
            }
            else -> {
                // Casts every field to the type this branch needs; any other `classId` reaches
                // here.
                val pager = p1 as PagedScope
                val nav = scrollOrNav as Nav
                @Suppress("UNCHECKED_CAST") val state = topsOrPrefs as MutableState<Prefs>
                val soundName = tickOrSound as String
                @Suppress("UNCHECKED_CAST") val noiseState = breaksOrState as MutableState<Boolean>
                @Suppress("UNCHECKED_CAST") val syncFailed = headingsOrSyncFailed as MutableState<Boolean>
                // Keys are literal strings, so each call adds one fixed entry; the items are added
                // in this order.
                pager.item("snooze", false) { TimerLabelSnoozeRow(nav, state) }
                pager.item("vibrate", false) { SettingsVibrateRow(state) }
                pager.item("timerSound", false) { TimerSoundRow(soundName, nav) }
                // The same shared settings state goes to both noise and watch items but in
                // different argument positions, next to the noise state and the sync failure flag.
                pager.item("noise", false) { SettingsNoiseRow(nav, noiseState, state) }
                pager.item("watch", false) { SettingsWatchRows(nav, state, syncFailed) }
                pager.item("coffee", false) { CoffeeLinkRow(nav) }
                pager.item("about", false) { AboutRow(nav) }
                return Unit
            }
        }
    }
}
