/*
 * Turns vertical drags into page navigation: one shared float sums each gesture's deltas, is reset
 * on start and cancel, and is judged on end.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref

/**
 * Handles vertical swipes for page navigation. The drag distance is summed up during the gesture and
 * checked against a 24dp threshold once it ends.
 */
private suspend fun PointerInputScope.pageSwipes(
  ahead: MutableState<() -> Unit>,
  previous: MutableState<() -> Unit>,
) {
  val total = Ref.FloatRef()
  // The threshold is converted with the current density, so 24dp becomes 72px at density 3.
  val threshold = 24.dp.toPx()
  val drag = { _: PointerInputChange, dragAmount: Float ->
    total.element += dragAmount
  }
  // The callback holds the same total reference, so it sees the deltas the drag lambda added.
  val done = PageSwipeCallback(total, threshold, ahead, previous)
  val start = { _: Offset ->
    total.element = 0f
  }
  // Resetting on cancel keeps an aborted drag from counting toward the next gesture.
  val cancel = { total.element = 0f }
  detectVerticalDragGestures(
    onDragStart = start,
    onDragEnd = done,
    onDragCancel = cancel,
    onVerticalDrag = drag,
  )
}
