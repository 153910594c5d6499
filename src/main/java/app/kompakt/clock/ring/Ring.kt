/*
 * Describes one ringing alarm or timer; same() matches rings by kind and id alone, and toBundle()
 * writes every field under its own key, with kind stored as its enum name.
 */
package app.kompakt.clock.ring

import android.os.Bundle

data class Ring(
    val kind: Kind,
    val id: Int,
    val label: String,
    val total: Long,
    val sound: String?,
    val at: Long,
    val due: Long,
) {
    enum class Kind { Alarm, Timer }

    fun same(other: Ring) = kind == other.kind && id == other.id

    fun toBundle() = Bundle().apply {
        putString("kind", kind.name)
        putInt("id", id)
        putString("label", label)
        putLong("total", total)
        putString("sound", sound)
        putLong("at", at)
        putLong("due", due)
    }
}

/** The ring a [Ring.toBundle] bundle describes; null for a missing bundle or an unknown kind. */
fun from(bundle: Bundle?): Ring? {
    bundle ?: return null
    val kind = Ring.Kind.entries.find { it.name == bundle.getString("kind") } ?: return null
    return Ring(kind, bundle.getInt("id"), bundle.getString("label") ?: "", bundle.getLong("total"),
        bundle.getString("sound"), bundle.getLong("at"), bundle.getLong("due"))
}
