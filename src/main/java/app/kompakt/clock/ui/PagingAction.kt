/*
 * Bundles several no-argument actions behind one function type: classId picks the branch, and
 * receiver, argument and target are cast to what that branch needs. Branch 0 turns a lazy list's
 * measured item sizes into a BarPlace for a page bar, or returns null. The other branches open an
 * external page, pass a sound name to a callback and then to Sounds, or set a flag and append to a
 * snapshot list, and all of them return Unit.
 */
package app.kompakt.clock.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.kompakt.clock.model.Recent
import app.kompakt.clock.ring.Sounds

@Suppress("UNCHECKED_CAST")
class PagingAction(
    private val receiver: Any?,
    private val argument: Any?,
    private val target: Any?,
    private val classId: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                val state = receiver as LazyListState
                val info = state.layoutInfo
                val sizes = argument as MutableMap<Int, Int>
                val headings = target as HashSet<Int>
                // Sizes and heading indices build up across calls, so an item measured while
                // visible keeps its size after it scrolls out of view.
                for (item in info.visibleItemsInfo) {
                    sizes[item.index] = item.size
                    if (item.contentType == "heading") {
                        headings.add(item.index)
                    }
                }

                val total = info.totalItemsCount
                if (total > 0 && (state.canScrollForward || state.canScrollBackward)) {
                    // Entries at or past the current count are dropped so that a shrunk list does
                    // not skew the average. Heading indices are not pruned, and getOrNull below
                    // skips any that are out of range.
                    sizes.keys.retainAll { it < total }
                    val avg = sizes.values.average().toFloat()
                    // With no measured sizes the average is NaN, so the fallback becomes 1;
                    // otherwise it is at least 1. For example, sizes {0:100, 1:50} give 75 for
                    // every unmeasured item.
                    val fallback = avg.takeIf { !it.isNaN() }?.coerceAtLeast(1f) ?: 1f
                    // (start, size) of every item; unmeasured items get the average size
                    val places = ArrayList<Pair<Int, Int>>(total)
                    var offset = 0
                    for (i in 0 until total) {
                        // Fractional fallbacks are truncated, so an average of 75.5 gives
                        // unmeasured items a size of 75.
                        val size = (sizes[i]?.toFloat() ?: fallback).toInt()
                        places.add(offset to size)
                        offset += size
                    }
                    var above = 0
                    for (i in 0 until state.firstVisibleItemIndex) {
                        above += (sizes[i]?.toFloat() ?: fallback).toInt()
                    }
                    // Estimated distance scrolled from the top. With the sizes above, first
                    // visible index 2 and scroll offset 10, above is 150 and totalScroll is 160.
                    val totalScroll = state.firstVisibleItemScrollOffset + above
                    val visible = info.visibleItemsInfo
                    // More content lies ahead when a visible item ends more than one pixel past
                    // the viewport end, or when items exist after the last visible one.
                    val hasMore = visible.any { it.offset + it.size > info.viewportEndOffset + 1 } ||
                        (visible.lastOrNull()?.index ?: 0) < total - 1
                    val anchors = HashSet<Int>()
                    for (heading in headings) {
                        // Each heading index becomes that item's start offset and is handed to
                        // pageStarts as an anchor.
                        places.getOrNull(heading)?.first?.let { anchors.add(it) }
                    }

                    val viewport = info.viewportEndOffset - info.viewportStartOffset
                    val starts = pageStarts(places, viewport, anchors)
                    val page = pagePlace(starts, totalScroll)
                    return BarPlace(
                        page.first.toFloat(),
                        page.second.toFloat(),
                        starts.size,
                        state.canScrollBackward,
                        hasMore
                    )
                }
                // Returns null when the list is empty or cannot scroll in either direction.
                return null
            }
            1 -> {
                val context = receiver as Context
                val error = try {
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not
                    // itself an Activity.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://www.maker.example/coffee"))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                    ""
                } catch (e: ActivityNotFoundException) {
                    // When no app can handle the view intent, argument's text becomes the message;
                    // on success the message is reset. Other exceptions propagate.
                    argument as String
                }
                (target as MutableState<String>).value = error
            }
            2 -> {
                val name = argument as String
                (receiver as (String) -> Unit)(name)
                // The callback receives the name before Sounds.listen does.
                Sounds.listen(target as Context, name)
            }
            // Branch 3 appends a Recent and the else branch appends a String; both set the flag to
            // true before appending.
            3 -> {
                (target as MutableState<Boolean>).value = true
                (receiver as SnapshotStateList<Recent>).add(argument as Recent)
            }
            else -> {
                (target as MutableState<Boolean>).value = true
                (receiver as SnapshotStateList<String>).add(argument as String)
            }
        }
        // Every branch except 0 returns Unit.
        return Unit
    }
}
