/*
 * Unwraps an Int or a Boolean argument and passes it to the wrapped function. For id 1 it first
 * writes the Int into the app-wide settings, so the settings change before the callback runs.
 */
package app.kompakt.clock.ui

import app.kompakt.clock.ClockApp
import app.kompakt.clock.night.NightLightUpdate

// Callbacks forwarding to [function]; case 1 also stores the value in the settings first.
private class NightLightOrToggleChange(private val classId: Int, private val function: Function1<*, Unit>) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (classId) {
            // The settings update uses ClockApp.instance and NightLightUpdate with the value
            // and 1. The forward to function comes after it.
            1 -> {
                val nightLight = value as Int
                ClockApp.instance.settings.update(NightLightUpdate(nightLight, 1))
                (function as Function1<Int, Unit>).invoke(nightLight)
                return Unit
            }
            else -> {
                // Every id other than 1 treats the argument as Boolean and only forwards it.
                val boolean = value as Boolean
                (function as Function1<Boolean, Unit>).invoke(boolean)
                return Unit
            }
        }
    }
}
