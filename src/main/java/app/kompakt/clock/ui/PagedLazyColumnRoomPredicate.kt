package app.kompakt.clock.ui

/**
 * Accepts heights from px minus 2 upward; for px 100, 98 passes.
 */
internal fun pagedRoomPredicate(px: Int): suspend (Int) -> Boolean = { it >= px - 2 }
