/*
 * Packs several unrelated callbacks into one (Any?) -> Any?. The id decides what first, second and
 * the argument are cast to. The list branches add keyed rows to a PagedScope or LazyListScope. The
 * draw branch clips a lazy list so that partly scrolled rows show only whole lines. Ids 4 and 5
 * return dispose handles; every other id returns Unit.
 */
package app.kompakt.clock.ui

import android.view.View
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.contentDescription
import app.kompakt.clock.DocumentRow
import app.kompakt.clock.WatchRow
import app.kompakt.clock.model.MyWatch
import app.kompakt.clock.model.StopwatchState

// About list builder (id 0), lazy list item (id 1), hidden-row clipping (id 2), semantics (id 3),
// dispose effects (ids 4 and 5) and the watch list builder (other ids).
class ListItemsOrEffectLambda(private val classId: Int, private val first: Any?, private val second: Any?) : (Any?) -> Any? {

            /**
             * The two-argument form always builds the lazy-list item callback, id 1.
             */
            constructor(first: Any?, second: Any?) : this(1, first, second)

            override fun invoke(p0: Any?): Any? {
                when (classId) {
        0 -> {val p = p0 as PagedScope
            val nav = second as Nav
            p.item("app", false, ComposableSingletonsAboutKt.lambda1)
            p.item("version", false) { AboutItemContent(first as String, 0)(currentComposer, 0) }
            p.item("by", false, ComposableSingletonsAboutKt.lambda2)
            p.item("questions", false, ComposableSingletonsAboutKt.lambda3)
            p.item("privacy", false, ComposableSingletonsAboutKt.lambda4)
            // Adds one row per Document entry in declaration order, each keyed by its entry name,
            // so no two rows share a key.
            for (doc in Document.entries) p.item(doc.name, false) { DocumentRow(nav, doc) }
            p.item("coffee", false) { CoffeeRow(nav) }
            p.item("credits", false, ComposableSingletonsAboutKt.lambda5)}
        1 -> {val p = p0 as LazyListScope
            p.item(key = first, contentType = second, content = ComposableSingletonsWorldScreensKt.lambda3)}
        2 -> {val p = p0 as ContentDrawScope
            val info = (first as LazyListState).layoutInfo
            val cuts = second as Map<Int, IntArray>?
            val hidden = hiddenFrom(info, cuts)
            // This is the bottom of the drawn band. It is the full height when nothing is hidden;
            // otherwise it is the hidden offset held inside the drawing, so 900 on an 800-high
            // area gives 800 and -5 gives 0.
            val clip = if (hidden == null) p.size.height else hidden.toFloat().coerceIn(0f, p.size.height)
            val y0 = info.viewportStartOffset
            // First row cut by the top of the viewport, and the first of its line breaks still in view.
            val shown = info.visibleItemsInfo.firstOrNull { !(it.offset >= y0 - 1 || it.offset + it.size <= y0) }
            val breaks = if (shown != null && cuts != null) cuts[shown.index] else null
            // Each break is measured up from the row's bottom edge. With y0 0, a row at offset -30
            // of size 100 and breaks [60, 20] give lines at 10 and 50, and the first line at or
            // below y0, which is 10, is kept.
            val cut = if (shown == null || breaks == null) null else breaks.map { shown.offset + shown.size - it }.firstOrNull { it >= y0 }
            // The top of the band is measured from the viewport start and held between 0 and clip,
            // so the band never turns inverted.
            val top = if (cut == null) 0f else (cut - y0).toFloat().coerceIn(0f, clip)
            // With nothing hidden and no cut line, the content is drawn untouched.
            if (hidden != null || top != 0f) {
                // Draw only the band between the cut line and the hidden tail, blank out the rest.
                val context = p.drawContext
                val savedSize = context.size
                context.canvas.save()
                try {
                    context.canvas.clipRect(0f, top, p.size.width, clip)
                    p.drawContent()
                } finally {
                    context.canvas.restore()
                    context.size = savedSize
                }
                if (top > 0f) p.drawRect(Color.White, size = Size(p.size.width, top))
                if (clip < p.size.height) p.drawRect(Color.White, topLeft = Offset(0f, clip), size = Size(p.size.width, p.size.height - clip))
            } else p.drawContent()
            if (cuts == null) {
                // Without break data, this finds the last visible row that ends no more than one
                // pixel below clip. lastRowLine gets that row's bottom edge, measured from the
                // viewport start.
                val tail = info.visibleItemsInfo.lastOrNull { it.offset + it.size - y0 <= clip + 1 }
                if (tail != null) lastRowLine(p, tail.offset + tail.size - y0)
            }}
        3 -> {val p = p0 as SemanticsConfiguration
            p.contentDescription = first as String
            // Disabled is set unless the callback returns exactly true, so null or any other value
            // also disables the control.
            if ((second as () -> Any?)() != true) {
                p.set(SemanticsProperties.Disabled, Unit)
            }}
        4 -> {
            return AboutDisposable(6, first, second) }
        5 -> {
            val view = first as View
            // Keep-screen-on follows the stopwatch's running flag at the moment this runs. The
            // returned handle receives the view.
            view.keepScreenOn = ((second as MutableState<*>).value as StopwatchState).running
            return AboutDisposable(7, view)}
        else -> {val p = p0 as PagedScope
            val cityList = first as MutableState<List<MyWatch>>
            val nav = second as Nav
            // An empty list gets a placeholder row and an add row. The city rows, each keyed by
            // its id, follow in either case.
            if (cityList.value.isEmpty()) {
                    p.item("none", false, ComposableSingletonsWatchScreensKt.lambda8)
                    p.item("add", false) { AddWatchButton(nav) }
                }
                for (city in cityList.value) p.item(city.id, false) { WatchRow(nav, city) }}
                }
                return Unit
            }
        }
