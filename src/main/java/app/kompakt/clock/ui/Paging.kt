/*
 * Shows a column's rows a page at a time instead of letting the user scroll freely: user scrolling
 * is off, and swipes, the side bar's arrows and track, or accessibility actions move between
 * pages. PagedColumn records each row's top and height as rows are placed and uses them to find
 * page starts, so a page ends before the first row that would be cut. PagedLazyColumn gets the
 * same from the lazy list's layout info and estimates rows it has not laid out from the heights it
 * has measured. Both keep a stack of earlier page starts for turning back, grow bottom padding so
 * the last page can begin at its first row, and run only one turn at a time in a coroutine. Rows
 * below the page end are clipped from drawing, a line marks the clip edge, and a guard over that
 * area consumes touches.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.kompakt.clock.R
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

// Whether a paged screen has shown its bar, by composite key hash, so it keeps it when shown again.
val barSeen = HashMap<Int, Boolean>()

/**
 * PagedColumn provides its PageBreaks to its rows through this, and is null elsewhere; the bounds
 * in breaks.extra are counted along with the row bounds when page starts are found.
 */
val LocalPageBreaks = staticCompositionLocalOf<PageBreaks?> { null }

// Gap at each end of the bar's track.
val TrackEnds: Dp = 8.dp

// Smallest height of the bar's thumb.
val ThumbLeast: Dp = 20.dp

/**
 * A 48dp touch target drawing an 18 by 11 chevron. The enabled lambda is read again at draw,
 * semantics and click time, so the arrow follows the current place without needing a new argument.
 */
@Composable
fun Arrow(back: Boolean, enabled: () -> Boolean, onClick: () -> Unit) {
    val label = stringResource(if (back) R.string.page_previous else R.string.page_next)
    Box(
        Modifier.size(48.dp)
            .semantics {
                contentDescription = label
                // Marking the node disabled only affects what accessibility reports; clickable
                // stays on, so the click lambda checks enabled again before calling onClick.
                if (!enabled()) disabled()
            }
            .clickable(role = Role.Button) { if (enabled()) onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Canvas(Modifier.size(18.dp, 11.dp)) {
            val tint = if (enabled()) Color.Black else Color.Black.copy(alpha = 0.3f)
            // The back arrow points up, with its tip at the top edge and its base at the bottom;
            // the next arrow swaps the two, so it points down.
            val tip = if (back) 0f else size.height
            val base = if (back) size.height else 0f
            val chevron = Path().apply {
                moveTo(0f, base)
                lineTo(size.width / 2, tip)
                lineTo(size.width, base)
            }
            drawPath(chevron, tint, style = Stroke(width = 2.dp.toPx()))
        }
    }
}

/** The page bar: previous arrow, a track showing where the page sits, next arrow. */
@Composable
fun Bar(
    place: () -> Pair<Float, Float>,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onSeek: (Float) -> Unit,
) {
    // The pointerInput(Unit) block below starts only once, so it reads the newest onSeek through
    // this state instead of the one it captured first.
    val seek = rememberUpdatedState(onSeek)
    Column(
        Modifier.padding(end = Space.GutterEnd).width(48.dp).fillMaxHeight().padding(vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Previous is enabled only while the thumb starts after 0, that is, when this is not the
        // first page.
        Arrow(true, { place().first > 0f }, onPrevious)
        Box(
            Modifier.weight(1f).fillMaxWidth().pointerInput(Unit) {
                detectTapGestures { tap ->
                    val (_, length) = place()
                    // The tap is treated as the centre of the thumb, so half the thumb length is
                    // subtracted to get its start. For example, a tap at 60% of the box height
                    // with a length of 0.25 seeks to 0.475.
                    seek.value((tap.y / size.height - length / 2).coerceIn(0f, 1f))
                }
            },
            contentAlignment = Alignment.Center,
        ) {
            Canvas(Modifier.fillMaxHeight().padding(vertical = TrackEnds).width(9.dp)) {
                val (start, length) = place()
                val radius = CornerRadius(size.width / 2)
                drawRoundRect(Color.Black.copy(alpha = 0.2f), cornerRadius = radius)
                // The thumb is the page fraction of the track, but never shorter than ThumbLeast
                // or taller than the track. For example, a 300px track with a length of 0.05 gives
                // 15px, which is raised to 20dp.
                val thumb = maxOf(length * size.height, ThumbLeast.toPx()).coerceAtMost(size.height)
                // The top is pulled up so that a thumb enlarged to ThumbLeast never runs past the
                // bottom of the track.
                val top = (start * size.height).coerceAtMost(size.height - thumb)
                drawRoundRect(Color.Black, Offset(0f, top), Size(size.width, thumb), radius)
            }
        }
        Arrow(
            false,
            {
                val (start, length) = place()
                // Next is enabled while the thumb's end is still short of the track's end.
                start + length < 1f
            },
            onNext,
        )
    }
}

/** Covers the rows hidden below the page end, so they take no touches. */
@Composable
fun HiddenRowGuard(hiddenFrom: () -> Int?) {
    // The box has zero height when hiddenFrom gives null, so touches then reach the rows.
    Box(
        Modifier.fillMaxSize()
            .layout { measurable, constraints ->
                val from = hiddenFrom()
                // For example, with maxHeight 800 and from 620, the guard is 180px tall and is
                // placed at y 620, covering the bottom of the viewport.
                val height = if (from == null) 0 else (constraints.maxHeight - from).coerceAtLeast(0)
                val placeable = measurable.measure(Constraints.fixed(constraints.maxWidth, height))
                layout(constraints.maxWidth, constraints.maxHeight) {
                    placeable.place(0, constraints.maxHeight - height)
                }
            }
            .pointerInput(Unit) {
                awaitPointerEventScope {
                    while (true) {
                        // Every change this box receives is consumed in the Initial pass, so the
                        // hidden rows beneath it take no taps in that area.
                        awaitPointerEvent(PointerEventPass.Initial).changes.forEach { it.consume() }
                    }
                }
            }
    )
}

/**
 * A column that shows its rows a page at a time: a page ends before the first row that would be
 * cut, and headings move to the next page with the row below them.
 */
@Composable
fun PagedColumn(
    modifier: Modifier,
    controls: Boolean = true,
    alwaysBar: Boolean = false,
    keepHeadings: Boolean = true,
    content: PagedScope.() -> Unit,
) {
    val breaks = remember { PageBreaks() }
    val scroll = rememberScrollState()
    val scope = rememberCoroutineScope()
    // The running page turn, so presses don't stack up.
    val jobs = remember { arrayOfNulls<Job>(1) }
    // The rows are rebuilt from content on every composition; only their keys decide what is
    // remembered.
    val rows = PagedScope().apply(content).rows
    // A change to the row keys, the screen width or the font scale resets every piece of state
    // keyed on this value: the tail, the back stack, the last turn position and the thumb place.
    val layoutKey =
        Triple(rows.map { it.key }, LocalConfiguration.current.screenWidthDp, LocalDensity.current.fontScale)
    // Each row's top and height inside the scrolled content.
    val tops = remember { HashMap<Any, Pair<Int, Int>>() }
    // Bumped whenever a row's bounds change. tops is a plain HashMap that snapshots do not
    // observe, so the derived place, the draw pass and the guard read this counter to run again.
    val measured = remember { mutableIntStateOf(0) }
    // Leaving a layout cancels any running turn, so it does not scroll using offsets from the old
    // layout.
    DisposableEffect(layoutKey) { onDispose { jobs[0]?.cancel() } }
    // Space added below the rows, so the last page can scroll to its start.
    val tail = rememberSaveable(layoutKey) { mutableIntStateOf(0) }
    // Scroll offsets of the pages turned past, for turning back.
    val starts = remember(layoutKey) { ArrayDeque<Int>() }
    // The scroll value after the last turn, or -1 before any turn in this layout. back uses the
    // stack only while the scroll is still where the last turn left it.
    val at = remember(layoutKey) { mutableIntStateOf(-1) }
    val headings = rows.filter { it.heading }.mapTo(HashSet()) { it.key }
    val key = currentCompositeKeyHash
    // The bar starts shown if it was shown before for this composite key, or else when alwaysBar
    // is set or there are at least 8 rows. The effect below also shows it once the content no
    // longer fits on one page.
    val showBar = remember { mutableStateOf(barSeen[key] ?: (alwaysBar || rows.size >= 8)) }
    val place = remember(layoutKey, keepHeadings) {
        derivedStateOf {
            measured.intValue
            val headingTops =
                if (keepHeadings) tops.filterKeys { it in headings }.values.mapTo(HashSet()) { it.first } else HashSet()
            // For example, with a 1000px viewport and rows ending near 2500, the starts could be
            // [0, 950, 1900]; at scroll 950 the thumb is then (1/3, 1/3).
            pagePlace(pageStarts(tops.values + breaks.extra.values.flatten(), scroll.viewportSize, headingTops), scroll.value)
        }
    }
    if (controls) {
        // Waits until the thumb is shorter than the whole track, meaning there is more than one
        // page, then shows the bar and records that in barSeen.
        LaunchedEffect(key, place) {
            snapshotFlow { place.value.second < 1f }.first { it }
            showBar.value = true
            barSeen[key] = true
        }
    }

    // Only one turn runs at a time. A press made while a turn is running is dropped, not queued.
    fun turn(block: suspend () -> Unit) {
        if (jobs[0]?.isActive == true) return
        jobs[0] = scope.launch { block() }
    }

    // The top and height of the row the next page starts with; a height of 0 means the page
    // scrolls on within a row taller than the viewport.
    fun nextStart(): Pair<Int, Int>? {
        val viewport = scroll.viewportSize
        val end = scroll.value + viewport
        val bounds = tops.values + breaks.extra.values.flatten()
        // The candidates are rows that begin below the current top and end more than 1px past the
        // viewport bottom; the nearest one is the first row that is cut or fully hidden. If there
        // is none but some row still runs past the end, the view is inside a tall row, so the next
        // start is 90% of a viewport further down, capped at maxValue. For example, scroll 0 and
        // viewport 1000 give (900, 0).
        var next = bounds.filter { it.first + it.second > end + 1 && it.first > scroll.value }.minByOrNull { it.first }
            ?: return if (bounds.any { it.first + it.second > end + 1 }) {
                Pair(minOf(scroll.maxValue, scroll.value + viewport * 9 / 10), 0)
            } else {
                null
            }
        // Headings right above the next row move to the next page with it.
        while (true) {
            // Walks upward: a heading below the current top whose bottom meets the candidate's top
            // within 1px becomes the new start. The loop repeats, so a stack of headings moves to
            // the next page together.
            val above = tops.entries.firstOrNull { (rowKey, row) ->
                rowKey in headings && row.first > scroll.value && row.first < next.first &&
                    abs(row.first + row.second - next.first) <= 1
            } ?: return next
            next = above.value
        }
    }

    // Where, within the viewport, the rows of the next page begin.
    fun hiddenFrom(): Int? {
        // Returns null when there is no next page, or when the turn scrolls within a tall row, so
        // nothing is clipped. For example, scroll 950, next top 1800 and viewport 1000 give 850.
        val next = nextStart() ?: return null
        if (next.second == 0) return null
        val hidden = next.first - scroll.value
        return if (hidden < scroll.viewportSize) hidden else null
    }

    fun back() = turn {
        // Pops the stack only if the scroll has not moved since the last turn; otherwise it goes
        // back 90% of a viewport, never below 0.
        val previous = if (at.intValue == scroll.value) starts.removeLastOrNull() else null
        scroll.scrollTo(previous ?: (scroll.value - scroll.viewportSize * 9 / 10).coerceAtLeast(0))
        at.intValue = scroll.value
    }

    fun forward() = turn {
        val next = nextStart() ?: return@turn
        starts.addLast(scroll.value)
        // If the next start lies beyond maxValue, the tail spacer grows by the shortfall so the
        // scroll can reach it. For example, a next start of 1900 with maxValue 1500 adds 400. The
        // turn then waits up to a second for maxValue to catch up.
        val short = next.first - scroll.maxValue
        if (short > 0) {
            tail.intValue += short
            withTimeoutOrNull(1000L) { snapshotFlow { scroll.maxValue }.first { it >= next.first } }
        }
        scroll.scrollTo(next.first)
        at.intValue = scroll.value
    }

    fun seek(fraction: Float) = turn {
        val headingTops =
            if (keepHeadings) tops.filterKeys { it in headings }.values.mapTo(HashSet()) { it.first } else HashSet()
        val pages = pageStarts(tops.values + breaks.extra.values.flatten(), scroll.viewportSize, headingTops)
        // The fraction picks a page index, for example 0.5 with 3 pages gives page 1, and a
        // fraction of 1 is clamped to the last page. The stack is refilled with all earlier
        // starts, so back then walks through the pages in order.
        val page = (fraction * pages.size).toInt().coerceIn(0, pages.lastIndex)
        starts.clear()
        for (i in 0 until page) starts.addLast(pages[i])
        // As in forward, a start beyond maxValue grows the tail, so the page begins at its top.
        val short = pages[page] - scroll.maxValue
        if (short > 0) {
            tail.intValue += short
            withTimeoutOrNull(1000L) { snapshotFlow { scroll.maxValue }.first { it >= pages[page] } }
        }
        scroll.scrollTo(pages[page])
        at.intValue = scroll.value
    }

    Row(modifier) {
        // Swipes are detected over the whole area, including the part covered by the guard.
        Box(Modifier.weight(1f).fillMaxHeight().pageSwipes({ forward() }, { back() })) {
            Column(
                Modifier.fillMaxSize()
                    .then(if (controls) Modifier else pageActions({ back() }, { forward() }))
                    .drawWithContent {
                        measured.intValue
                        val from = hiddenFrom()
                        if (from == null) {
                            drawContent()
                        } else {
                            clipRect(bottom = from.toFloat()) { this@drawWithContent.drawContent() }
                            lastRowLine(this, from)
                        }
                    }
                    .verticalScroll(scroll, enabled = false)
                    .onPlaced { breaks.extra.clear() }
            ) {
                CompositionLocalProvider(LocalPageBreaks provides breaks) {
                    for (row in rows) {
                        key(row.key) {
                            Column(
                                Modifier.onPlaced { coordinates ->
                                    val bounds = Pair(coordinates.positionInParent().y.roundToInt(), coordinates.size.height)
                                    // Writing only on a change keeps the counter from growing on
                                    // every placement, so the readers of measured settle instead
                                    // of running again each frame.
                                    if (tops[row.key] != bounds) {
                                        tops[row.key] = bounds
                                        measured.intValue++
                                    }
                                }
                            ) {
                                row.content()
                            }
                        }
                    }
                }
                if (tail.intValue > 0) {
                    Spacer(Modifier.height(LocalDensity.current.run { tail.intValue.toDp() }))
                }
                // Bounds of rows that are no longer in the content are dropped, so they cannot
                // create pages that do not exist.
                tops.keys.retainAll(rows.map { it.key }.toSet())
            }
            // Reading measured makes the guard's layout run again when row bounds change.
            HiddenRowGuard {
                measured.intValue
                hiddenFrom()
            }
        }
        if (controls && showBar.value) {
            Bar({ place.value }, { back() }, { forward() }, { seek(it) })
        }
    }
}

/** A lazy column that shows its rows a page at a time, like [PagedColumn]. */
@Composable
fun PagedLazyColumn(
    modifier: Modifier,
    state: LazyListState = rememberLazyListState(),
    onTurn: () -> Unit = {},
    topPadding: Dp = 0.dp,
    startAt: Int? = null,
    hideCut: Boolean = true,
    cuts: Map<Int, IntArray>? = null,
    controls: Boolean,
    content: PageItems.() -> Unit,
) {
    // The items are rebuilt on every composition; their keys feed layoutKey.
    val items = PageItems().apply(content)
    val keys = items.keys
    val layoutKey = Triple(keys.toList(), LocalConfiguration.current.screenWidthDp, LocalDensity.current.fontScale)
    val scope = rememberCoroutineScope()
    // The running page turn, so presses don't stack up.
    val jobs = remember { arrayOfNulls<Job>(1) }
    // Measured row heights by index, to estimate the rows not laid out yet.
    val sizes = remember(layoutKey) { LinkedHashMap<Int, Int>() }
    DisposableEffect(layoutKey) { onDispose { jobs[0]?.cancel() } }
    // Extra bottom padding, so the last page can scroll to its first row.
    val tail = remember { mutableIntStateOf(0) }
    // Positions of the pages turned past, for turning back.
    val starts = remember(layoutKey) { ArrayDeque<Pair<Int, Int>>() }
    // The first index and offset after the last turn, or (-1, -1) before any turn.
    val at = remember(layoutKey) { mutableStateOf(Pair(-1, -1)) }

    fun turn(block: suspend () -> Unit) {
        if (jobs[0]?.isActive == true) return
        jobs[0] = scope.launch { block() }
    }

    // Grows the bottom padding to at least [needed] and waits briefly for the layout to take it.
    suspend fun room(needed: Int) {
        // The padding is never lowered here. After raising it, the function waits up to a second
        // for afterContentPadding to reflect the new value.
        if (needed <= tail.intValue) return
        tail.intValue = needed
        withTimeoutOrNull(1000L) {
            snapshotFlow { state.layoutInfo.afterContentPadding }.first { it >= needed }
        }
    }

    fun here() = Pair(state.firstVisibleItemIndex, state.firstVisibleItemScrollOffset)

    suspend fun backPage() {
        val info = state.layoutInfo
        val viewport = info.viewportEndOffset - info.viewportStartOffset
        // Goes back by exactly one viewport. If the new top row is partly scrolled off, no more
        // than half a viewport tall, and the list can still go back, the list is moved to that
        // row's start so the page begins with it whole.
        state.scrollBy(-viewport.toFloat())
        val top = state.layoutInfo.visibleItemsInfo.firstOrNull()
        // A short row cut at the top starts the page whole.
        if (state.firstVisibleItemScrollOffset > 0 && state.canScrollBackward && top != null) {
            if (top.size <= viewport / 2) {
                state.scrollToItem(state.firstVisibleItemIndex, -info.viewportStartOffset)
            }
        }
    }

    suspend fun forwardPage() {
        val info = state.layoutInfo
        // Records the heights of the visible rows for the estimates below and in landOn.
        for (item in info.visibleItemsInfo) sizes[item.index] = item.size
        val end = info.viewportEndOffset
        val viewport = end - info.viewportStartOffset
        val last = info.visibleItemsInfo.lastOrNull() ?: return
        // A row taller than the page scrolls on by most of a screen.
        val cut = info.visibleItemsInfo.firstOrNull { it.offset + it.size > end + 1 }
        // The first visible row runs past the end, so the page sits inside a tall row; the list
        // scrolls on by 90% of a viewport, for example 720px for an 800px viewport.
        if (cut != null && cut.index == state.firstVisibleItemIndex) {
            state.scrollBy(viewport * 0.9f)
            return
        }
        // The next page starts at the row cutRow picks, or just after the last visible row when
        // nothing is cut.
        val index = cutRow(info, end)?.index ?: (last.index + 1)
        val total = info.totalItemsCount
        if (index >= total) return
        val average = sizes.values.average().toFloat().takeUnless { it.isNaN() } ?: last.size.toFloat()
        var rest = 0.0
        for (i in index until total) rest += sizes[i]?.toFloat() ?: average
        // Estimates the height of the rows from the target to the end. If that is under two
        // viewports, a viewport of padding is added so the target can reach the top. For example,
        // with an 800px viewport, 1200px of rows left is less than 1600, so 800px is added.
        if (rest.toInt() < viewport * 2) room(viewport)
        state.scrollToItem(index, -info.viewportStartOffset)
        // The list was clamped short of the target, so a further viewport of padding is added and
        // the scroll is tried again.
        if (state.firstVisibleItemIndex != index || state.firstVisibleItemScrollOffset != -info.viewportStartOffset) {
            room(tail.intValue + viewport)
            state.scrollToItem(index, -info.viewportStartOffset)
        }
        val settled = state.layoutInfo
        val bottom = settled.visibleItemsInfo.lastOrNull()
        // If the last row is on screen, the padding becomes the empty space below it plus 2;
        // otherwise it becomes 0. For example, a viewport ending at 800 with the last row ending
        // at 500 gives 302.
        tail.intValue =
            if (bottom != null && bottom.index == total - 1) {
                maxOf(0, settled.viewportEndOffset - (bottom.offset + bottom.size)) + 2
            } else {
                0
            }
    }

    // Lands on any index and offset using the same padding steps as forwardPage; seek uses it.
    suspend fun landOn(index: Int, offset: Int) {
        val info = state.layoutInfo
        val viewport = info.viewportEndOffset - info.viewportStartOffset
        val average = sizes.values.average().toFloat().takeUnless { it.isNaN() }
            ?: info.visibleItemsInfo.lastOrNull()?.size?.toFloat() ?: 1f
        val total = info.totalItemsCount
        var rest = 0.0
        for (i in index until total) rest += sizes[i]?.toFloat() ?: average
        // The offset is subtracted because that many pixels of the target row are scrolled past.
        if (rest.toInt() - offset < viewport * 2) room(viewport)
        val scrollOffset = -info.viewportStartOffset + offset
        state.scrollToItem(index, scrollOffset)
        if (state.firstVisibleItemIndex != index || state.firstVisibleItemScrollOffset != scrollOffset) {
            room(tail.intValue + viewport)
            state.scrollToItem(index, scrollOffset)
        }
        val settled = state.layoutInfo
        val bottom = settled.visibleItemsInfo.lastOrNull()
        tail.intValue =
            if (bottom != null && bottom.index == total - 1) {
                maxOf(0, settled.viewportEndOffset - (bottom.offset + bottom.size)) + 2
            } else {
                0
            }
    }

    // At the end of the list, moves a top row that is cut off to a page of its own.
    suspend fun wholeTopRow() {
        val top = state.layoutInfo.visibleItemsInfo.firstOrNull() ?: return
        val offset = state.firstVisibleItemScrollOffset
        // Acts only when there is no top padding, the top row is partly scrolled off, the list
        // cannot go further, and another row follows the top one.
        if (topPadding != 0.dp || offset <= 0 || state.canScrollForward ||
            top.index + 1 >= state.layoutInfo.totalItemsCount
        ) {
            return
        }
        // Adds padding equal to the part of the top row still visible plus 2, so the next row can
        // become the top. For example, a 300px row scrolled by 120 adds 182.
        room(tail.intValue + top.size - offset + 2)
        state.scrollToItem(top.index + 1, 0)
    }

    LaunchedEffect(Unit) {
        // Each time the list reaches its end, checks whether a cut top row should move to a page
        // of its own.
        snapshotFlow { state.canScrollForward }.collect { more -> if (!more) wholeTopRow() }
    }
    // Pointers down on the list.
    val fingers = remember { MutableStateFlow(0) }
    LaunchedEffect(startAt, layoutKey) {
        // Waits until no finger is on the list before resetting. It then clears the stack and
        // records the current position, or jumps to startAt as a turn.
        fingers.first { it == 0 }
        starts.clear()
        if (startAt == null) {
            at.value = here()
        } else {
            turn {
                state.scrollToItem(startAt)
                wholeTopRow()
                at.value = here()
            }
        }
    }
    val key = currentCompositeKeyHash
    // Shown at first if it was shown before for this key, or if there are at least 6 items.
    val showBar = remember { mutableStateOf(barSeen[key] ?: (keys.size >= 6)) }
    // First indices of the pages reached.
    val pages = remember(layoutKey) { HashSet<Int>() }
    val place = remember(state, layoutKey) {
        derivedStateOf {
            val first = state.firstVisibleItemIndex
            val info = state.layoutInfo
            // Once two or more page starts have been reached, the thumb comes from those indices
            // with 0 added. Before that it is estimated from the visible rows: for example, 10 of
            // 40 rows visible, starting at row 20, give (0.5, 0.25).
            if (pages.size > 1) {
                pagePlace((pages + 0).sorted().toIntArray(), first)
            } else {
                val total = info.totalItemsCount.coerceAtLeast(1)
                val length = (info.visibleItemsInfo.size.toFloat() / total).coerceIn(0f, 1f)
                Pair((first.toFloat() / total).coerceIn(0f, 1f - length), length)
            }
        }
    }
    if (controls) {
        LaunchedEffect(key) {
            // Shows the bar once the list can scroll in either direction, and records that in
            // barSeen.
            snapshotFlow { state.canScrollForward || state.canScrollBackward }.first { it }
            showBar.value = true
            barSeen[key] = true
        }
    }
    val count = keys.size
    // A plain array rather than state, so writing it during composition causes no further
    // recomposition.
    val lastCount = remember { intArrayOf(0) }
    val screen = with(LocalDensity.current) { LocalConfiguration.current.screenHeightDp.dp.roundToPx() }
    // When rows go away, the padding keeps the current page from sliding up.
    if (count < lastCount[0] && showBar.value) {
        tail.intValue = maxOf(tail.intValue, screen)
    }
    lastCount[0] = count

    fun back() = turn {
        // Pops the stack only if the list has not moved since the last turn; otherwise it falls
        // back to backPage.
        val previous = if (at.value == here()) starts.removeLastOrNull() else null
        if (previous != null) state.scrollToItem(previous.first, previous.second) else backPage()
        at.value = here()
        onTurn()
    }

    fun forward() = turn {
        if (!state.canScrollForward) return@turn
        // Does nothing at the end of the list. If the list has moved since the last turn, the
        // stack is cleared, because its entries no longer lead back to here.
        if (at.value != here()) starts.clear()
        starts.addLast(here())
        forwardPage()
        // Records the first index of each page reached, so the thumb can be placed by pages.
        pages.add(state.firstVisibleItemIndex)
        at.value = here()
        onTurn()
    }

    fun seek(fraction: Float) = turn {
        val total = state.layoutInfo.totalItemsCount
        if (total == 0) return@turn
        starts.clear()
        // The fraction picks an item index, for example 0.5 of 40 items gives item 20, and the
        // result is clamped to the last item.
        landOn((fraction * total).toInt().coerceIn(0, total - 1), 0)
        pages.add(state.firstVisibleItemIndex)
        at.value = here()
        onTurn()
    }

    LaunchedEffect(count) {
        // When the item count changes and the list has moved from the last recorded position, the
        // stack is cleared and the new position is recorded as a turn, so onTurn is called.
        if (at.value != here()) {
            turn {
                starts.clear()
                at.value = here()
                onTurn()
            }
        }
    }
    Row(
        modifier.pointerInput(Unit) {
            awaitPointerEventScope {
                while (true) {
                    val event = awaitPointerEvent(PointerEventPass.Initial)
                    // Counts the pointers that are pressed in the Initial pass without consuming
                    // them, so the rows still get the events.
                    fingers.value = event.changes.count { it.pressed }
                }
            }
        }
    ) {
        Box(Modifier.weight(1f).fillMaxHeight().pageSwipes({ forward() }, { back() })) {
            LazyColumn(
                modifier = Modifier.fillMaxSize()
                    .then(if (controls) Modifier else pageActions({ back() }, { forward() }))
                    .then(
                        if (hideCut) {
                            Modifier.drawWithContent {
                                val from = hiddenFrom(state.layoutInfo, cuts)
                                if (from == null) {
                                    drawContent()
                                } else {
                                    clipRect(bottom = from.toFloat()) { this@drawWithContent.drawContent() }
                                    lastRowLine(this, from)
                                }
                            }
                        } else {
                            Modifier
                        }
                    ),
                state = state,
                contentPadding = PaddingValues(
                    0.dp,
                    topPadding,
                    0.dp,
                    with(LocalDensity.current) { tail.intValue.toDp() } + topPadding,
                ),
                userScrollEnabled = false,
            ) {
                items.render(this)
            }
            if (hideCut) {
                // Covers the same area that the draw pass clips, so hidden rows take no touches.
                HiddenRowGuard { hiddenFrom(state.layoutInfo, cuts) }
            }
        }
        if (controls && showBar.value) {
            Bar({ place.value }, { back() }, { forward() }, { seek(it) })
        }
    }
}

// The first row of the next page: the first row cut at [bottom], with the headings right above it.
internal fun cutRow(info: LazyListLayoutInfo, bottom: Int): LazyListItemInfo? {
    // A row counts as cut only if it starts more than 1px below the viewport start and ends more
    // than 1px past bottom. The first row is therefore never picked, even when it is taller than
    // the page.
    val start = info.viewportStartOffset
    val rows = info.visibleItemsInfo
    var at = rows.indexOfFirst { it.offset > start + 1 && it.offset + it.size > bottom + 1 }
    // A heading at the end of the page with rows after it goes to the next page.
    if (at < 0) {
        val clip = rows.lastOrNull() ?: return null
        // With no cut row, a final visible row of content type "heading" that is not the list's
        // last item and not the top row is moved to the next page.
        if (clip.contentType != "heading" || clip.index >= info.totalItemsCount - 1) return null
        if (clip.offset <= start + 1) return null
        at = rows.lastIndex
    }
    // Walks back over any headings directly above the chosen row, stopping before the top row.
    while (at > 0 && rows[at - 1].contentType == "heading" && rows[at - 1].offset > start + 1) at--
    return rows[at]
}

// Where the hidden part of the page begins, below the parts of the cut row that fit.
internal fun hiddenFrom(
    info: LazyListLayoutInfo,
    cuts: Map<Int, IntArray>?,
): Int? {
    val clip = cutRow(info, info.viewportEndOffset) ?: return null
    // Each value in cuts for the cut row gives a point within the row at the row's size minus that
    // value. The last point that still lies above the viewport end is kept, so the part of the row
    // above that point stays visible. For example, with a row at offset 600 and size 400, a
    // viewport end of 800 and cuts [300, 100], the points are 100 and 300; only 700 fits, so below
    // is 100.
    val below = cuts?.get(clip.index)?.map { clip.size - it }?.lastOrNull { clip.offset + it <= info.viewportEndOffset } ?: 0
    // The result is converted to viewport coordinates by subtracting the viewport start offset,
    // and clamped to at least 0.
    val start = clip.offset + below - info.viewportStartOffset
    return if (start >= 0) start else 0
}

internal fun lastRowLine(scope: DrawScope, bottom: Int) {
    // The line is 1dp thick, rounded up to whole pixels, and is drawn just above the clip edge so
    // it marks where the page ends.
    val px = ceil(with(scope) { 1.dp.toPx() })
    scope.drawRect(Color.Black, Offset(0f, bottom - px), Size(scope.size.width, px))
}

@Composable
fun pageActions(back: () -> Unit, forward: () -> Unit): Modifier {
    val previous = stringResource(R.string.page_previous)
    val next = stringResource(R.string.page_next)
    // Each action returns true, so the accessibility service treats it as handled.
    val actions: SemanticsPropertyReceiver.() -> Unit = remember(previous, back, next, forward) {
        {
            customActions = listOf(
                CustomAccessibilityAction(previous) {
                    back()
                    true
                },
                CustomAccessibilityAction(next) {
                    forward()
                    true
                },
            )
        }
    }
    return Modifier.semantics(properties = actions)
}

// The thumb's start and length on the bar's track, both as fractions of it.
fun pagePlace(starts: IntArray, at: Int): Pair<Float, Float> {
    val count = starts.size
    if (count <= 1) return Pair(0f, 1f)
    // The +1 lets a scroll that is 1px short still count as the later page. For example, with
    // starts [0, 950, 1900] and at 1900, the page is 2, within is 0 and the result is (2/3, 1/3).
    // With fewer than two starts the thumb fills the track.
    val page = starts.indexOfLast { it <= at + 1 }.coerceAtLeast(0)
    val within =
        if (page < count - 1) {
            ((at - starts[page]).toFloat() / (starts[page + 1] - starts[page])).coerceIn(0f, 1f)
        } else {
            0f
        }
    val length = 1f / count
    return Pair(((page + within) * length).coerceIn(0f, 1f - length), length)
}

// The scroll offsets where pages start, from the rows' tops and heights.
fun pageStarts(bounds: List<Pair<Int, Int>>, viewport: Int, headings: HashSet<Int>): IntArray {
    // Returns only a start of 0 when the viewport has no size or there are no rows.
    if (viewport <= 0 || bounds.isEmpty()) return intArrayOf(0)
    val rows = bounds.sortedBy { it.first }
    val bottom = rows.maxOf { it.first + it.second }
    val starts = arrayListOf(0)
    var from = 0
    var first = 0
    // The cap of 5000 page starts bounds the loop.
    while (starts.size < 5000) {
        val end = from + viewport
        // Skips the rows that begin at or above the page top, so the row the page starts with is
        // never taken as its cut row.
        while (first < rows.size && rows[first].first <= from) first++
        var cut = first
        // Moves past the rows that end within the page, allowing 1px of slack. For example, with a
        // 1000px viewport and rows (0, 400), (400, 400), (800, 400), the first page cuts at 800;
        // on the next page nothing is cut and no row is too tall, so the starts are [0, 800].
        while (cut < rows.size && rows[cut].first + rows[cut].second <= end + 1) cut++
        val next: Int
        if (cut < rows.size) {
            // Headings right above the cut row move with it.
            while (cut > 0) {
                val above = rows[cut - 1]
                if (above.first !in headings || above.first <= from) break
                if (abs(above.first + above.second - rows[cut].first) > 1) break
                cut--
            }
            next = rows[cut].first
        } else {
            // Only a row taller than the page goes on, by most of a screen.
            if (!rows.any { it.first <= from && it.first + it.second > end + 1 }) break
            // Goes 90% of a viewport further, but never past the point where the last viewport
            // begins.
            next = minOf(viewport * 9 / 10 + from, bottom - viewport)
        }
        // Stops when a step makes no progress, which keeps the loop from repeating the same start.
        if (next <= from) break
        starts.add(next)
        from = next
    }
    return starts.toIntArray()
}

// Swiping up turns forward, swiping down turns back.
@Composable
internal fun Modifier.pageSwipes(forward: () -> Unit, back: () -> Unit): Modifier {
    // The pointerInput(Unit) block starts only once, so these states give it the newest lambdas.
    val onForward = rememberUpdatedState(forward)
    val onBack = rememberUpdatedState(back)
    return pointerInput(Unit) {
        var travel = 0f
        detectVerticalDragGestures(
            onDragStart = { travel = 0f },
            onDragEnd = {
                if (travel < -viewConfiguration.touchSlop) {
                    onForward.value()
                } else if (travel > viewConfiguration.touchSlop) {
                    onBack.value()
                }
            },
        ) { change, amount ->
            change.consume()
            travel += amount
        }
    }
}
