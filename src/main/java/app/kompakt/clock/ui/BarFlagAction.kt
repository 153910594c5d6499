/*
 * Adapts a generic block into a nullable-boolean callback chosen by `classId`.
 */
package app.kompakt.clock.ui

internal class BarFlagAction(
    private val block: Function0<Any?>,
    private val classId: Int,
) : Function0<Boolean?> {
    override fun invoke(): Boolean? {
        when (classId) {
            0 -> {
                // Yields null whenever the block yields no `BarPlace`.
                return (block() as BarPlace?)?.canBack
            }
            1 -> {
                return (block() as BarPlace?)?.more
            }
            // Ids 2 and 3 run the block only for its side effect and ignore its result, always
            // reporting true.
            2 -> {
                block()
                return true
            }
            else -> {
                block()
                return true
            }
        }
    }
}
