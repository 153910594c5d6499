/*
 * Edits a watch's checks: kind 0 appends the check, and any other kind removes its first equal
 * occurrence.
 */
package app.kompakt.clock.model

class WatchCheckEdit(private val check: Check, private val kind: Int) : (MyWatch) -> MyWatch {
    override fun invoke(watch: MyWatch) = when (kind) {
        0 -> watch.copy(checks = watch.checks + check)
        else -> watch.copy(checks = watch.checks - check)
    }
}
