/*
 * Pushes the latest dial, digit size, lead, hour-format and tag settings into an existing
 * FaceView.
 */
package app.kompakt.clock.ui

import app.kompakt.clock.watch.FaceView

internal class FaceViewUpdate(private val dial: Boolean, private val digitsSp: Float, private val leadMs: Int, private val is24: Boolean, private val tag: Pair<*, *>) : (FaceView) -> Unit {
    override fun invoke(v: FaceView) {
        // Compared before the assignments below, which would otherwise erase any difference.
        val changed = v.dial != dial || v.digitsSp != digitsSp ||
                v.leadMs != leadMs || v.is24 != is24 ||
                v.tag != tag
        v.dial = dial
        v.digitsSp = digitsSp
        v.leadMs = leadMs
        v.is24 = is24
        v.tag = tag
        // Repaint only when an input changed.
        if (changed) v.post { v.invalidate() }
    }
}
