/*
 * Pushes the latest dial, digit size, lead, hour-format and tag settings into an existing
 * FaceView.
 */
package app.kompakt.clock.ui

import app.kompakt.clock.watch.FaceView

internal class FaceViewUpdate(private val dial: Boolean, private val digitsSp: Float, private val leadMs: Int, private val is24: Boolean, private val tag: Pair<*, *>) : (FaceView) -> Unit {
    override fun invoke(view: FaceView) {
        // Compared before the assignments below, which would otherwise erase any difference.
        val changed = view.dial != dial || view.digitsSp != digitsSp ||
                view.leadMs != leadMs || view.is24 != is24 ||
                view.tag != tag
        view.dial = dial
        view.digitsSp = digitsSp
        view.leadMs = leadMs
        view.is24 = is24
        view.tag = tag
        // Repaint only when an input changed.
        if (changed) view.post { view.invalidate() }
    }
}
