/*
 * Reads one of the app's strings outside Compose, from ClockApp's resources, filled in with the
 * format arguments given.
 */
package app.kompakt.clock

import androidx.annotation.StringRes

/** The string [id] with [args] put in, for code that has no Context of its own at hand. */
fun of(@StringRes id: Int, vararg args: Any): String = ClockApp.context.getString(id, *args)
