/*
 * Dispatches three pointer and layout callbacks by classId, casting receiver, argument and state
 * for the chosen branch. Branch 0 maps a tap on the page bar to a page index and calls the current
 * jump lambda. Branch 1 stores a chosen list, previews it through Noise and reports a change. The
 * else branch records each row's top and height and bumps a counter when they change.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.layout.LayoutCoordinates
import app.kompakt.clock.noise.Noise
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round

@Suppress("UNCHECKED_CAST")
class BarPointerCallback(
    private val receiver: Any?,
    private val argument: Any?,
    private val state: MutableState<*>,
    private val classId: Int
) : (Any?) -> Unit {

    /**
     * Shortcut for branch 1: onChanged becomes receiver, the changed flag becomes argument and
     * layers becomes state.
     */
    constructor(
        onChanged: (Boolean) -> Unit,
        layers: MutableState<*>,
        changed: MutableState<Boolean>
    ) : this(onChanged, changed, layers, 1)

    override fun invoke(p0: Any?) {
        when (classId) {
            0 -> {
                val offset = p0 as Offset
                // Taps are ignored while no BarPlace is available.
                val place = (receiver as () -> BarPlace?)()
                if (place != null) {
                    with(argument as PointerInputScope) {
                        val ends = TrackEnds.toPx()
                        // TrackEnds is reserved at both ends of the bar, so y is measured from the
                        // top of the track.
                        val track = size.height - 2 * ends
                        // The jump lambda is read from state at tap time, so the latest one is
                        // always used.
                        val jump = state.value as (Int) -> Unit
                        val y = offset.y - ends
                        val least = ThumbLeast.toPx()
                        // The thumb's length is span's share of the track, but never below
                        // ThumbLeast unless the track itself is shorter than that.
                        val thumb = max(place.span.coerceIn(0f, 1f) * track, min(track, least))
                        val pages = place.pages
                        // Map the tap position on the track to the nearest page
                        var page = 0
                        // With one page, or a thumb that fills the track, every tap jumps to page
                        // 0.
                        if (pages > 1 && !(track <= thumb)) {
                            // The tap is treated as the centre of the thumb. With track 400, thumb
                            // 100, y 250 and 5 pages, fraction is 200/300 ≈ 0.67, and round(0.67 ×
                            // 4) gives page 3.
                            val fraction = ((y - thumb / 2) / (track - thumb)).coerceIn(0f, 1f)
                            val last = pages - 1
                            page = round(fraction * last).toInt().coerceIn(0, last)
                        }
                        jump(page)
                    }
                }
            }
            1 -> {
                val list = p0 as List<Nothing>
                (state as MutableState<Any?>).value = list
                Noise.preview(list)
                // onChanged(true) is called every time the changed flag still reads false.
                if (!(argument as MutableState<Boolean>).value) {
                    (receiver as (Boolean) -> Unit)(true)
                }
            }
            else -> {
                val coordinates = p0 as LayoutCoordinates
                val top = coordinates.parentLayoutCoordinates
                            ?.localPositionOf(coordinates, Offset.Zero)?.y?.toInt() ?: 0
                val place = top to coordinates.size.height
                val row = argument as PagedScope.Row
                // HashMap.put returns the previous pair, and Pair compares by value. So the
                // counter rises on a row's first placement or on a real move or resize, and not on
                // repeated identical layouts.
                if ((receiver as HashMap<Any?, Pair<Int, Int>>).put(row.key, place) != place) {
                    (state as MutableIntState).intValue += 1
                }
            }
        }
    }
}
