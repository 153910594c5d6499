package app.kompakt.clock.ui

/** Whether any items are visible. */
internal fun hasVisibleItems(count: Int): Boolean = count > 0
