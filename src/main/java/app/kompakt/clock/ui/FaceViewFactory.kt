/*
 * Builds a FaceView for a given context, wiring its time source to the now function of the
 * app-wide sync object and copying in the dial flag and digit size.
 */
package app.kompakt.clock.ui

import android.content.Context
import app.kompakt.clock.ClockApp
import app.kompakt.clock.watch.FaceView

internal class FaceViewFactory(private val digitsSp: Float, private val dial: Boolean) : (Context) -> FaceView {
    override fun invoke(context: Context): FaceView {
        val view = FaceView(context)
        val sync = ClockApp.instance.sync
        view.now = sync::now
        view.dial = dial
        view.digitsSp = digitsSp
        return view
    }
}
