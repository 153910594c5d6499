/*
 * Orders pairs by index alone, so pairs that share an index compare equal.
 */
package app.kompakt.clock.ui

import kotlin.Pair

/**
 * Orders page start pairs by their first (index) component.
 */
private object PageStartsComparator : Comparator<Pair<Int, Any?>> {
  override fun compare(a: Pair<Int, Any?>, b: Pair<Int, Any?>): Int = compareValues(a.first, b.first)
}
