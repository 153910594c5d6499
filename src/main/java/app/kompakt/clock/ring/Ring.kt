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
