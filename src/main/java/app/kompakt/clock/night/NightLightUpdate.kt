/*
 * A settings change as a (Prefs) -> Prefs, picked by classId. Id 1 keeps the
 * night clock's light level; no other id is used.
 */
package app.kompakt.clock.night

import app.kompakt.clock.model.Prefs

class NightLightUpdate(private val value: Int, private val classId: Int) : (Prefs) -> Prefs {
    override fun invoke(prefs: Prefs): Prefs = when (classId) {
        1 -> prefs.copy(nightLight = value)
        else -> prefs
    }
}
