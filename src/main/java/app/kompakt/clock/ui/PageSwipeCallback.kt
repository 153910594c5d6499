/*
 * Decides at drag end whether a summed vertical drag turns the page, by reading the shared total
 * and calling whichever action the state currently holds.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

/**
 * Runs at the end of a vertical drag: a drag past [threshold] upwards calls [ahead], past [threshold]
 * downwards calls [previous].
 */
internal class PageSwipeCallback(
  private val total: Ref.FloatRef,
  private val threshold: Float,
  private val ahead: MutableState<() -> Unit>,
  private val previous: MutableState<() -> Unit>,
) : () -> Unit {
  override fun invoke() {
    // Totals within the threshold, inclusive, do nothing: with a threshold of 60, a total of -60
    // matches neither branch.
    when {
      total.element < -threshold -> ahead.value()
      total.element > threshold -> previous.value()
    }
  }
}
