/*
 * Sets a semantics state description or content description from the captured text, or returns a
 * Prefs copy with that text as clock style, depending on classId. Every case casts its argument to
 * the type it expects, so a wrong argument type throws ClassCastException.
 */
package app.kompakt.clock.ui

import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.stateDescription

import app.kompakt.clock.model.Prefs

// One-argument lambdas capturing a single string; [classId] picks the body.
internal class DescriptionSemantics(val text: String?, private val classId: Int) : Function1<Any?, Any?> {
    override fun invoke(receiver: Any?): Any? {
        when (classId) {
            // For ids 2 and 11 a null text throws NullPointerException at the !! step.
            2, 11 -> {
                val configuration = receiver as SemanticsConfiguration
                configuration.stateDescription = text!!
            }

            // For ids 9 and 12 a null text leaves the existing state description untouched.
            9, 12 -> {
                val configuration = receiver as SemanticsConfiguration
                if (text != null) configuration.stateDescription = text
            }

            // Only this case returns a value other than Unit: the Prefs unchanged, as this app has
            // no clock style setting.
            14 -> {
                return receiver as Prefs
            }

            else -> {
                // Every id not listed above lands here and sets the content description, throwing
                // if text is null.
                val configuration = receiver as SemanticsConfiguration
                configuration.contentDescription = text!!
            }
        }
        return Unit
    }
}
