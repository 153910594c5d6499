/*
 * Takes keypad or list-builder input for the new-timer screen and writes typed digits into
 * nav.timerDigits.
 */
package app.kompakt.clock.ui

// classId 0 fills a paged list with the new-timer form; otherwise the argument is a keypad digit.
internal class NavInput(
    private val nav: Nav,
    private val classId: Int,
) : (Any?) -> Unit {
    override fun invoke(input: Any?): Unit = when (classId) {
        0 -> newTimer(input as PagedScope, nav, NavAction(nav, 2))
        else -> {
            val digit = input as Int
            // Leading zeros neither show nor shift the reading.
            if (nav.timerDigits.length < 6 && (nav.timerDigits.isNotEmpty() || digit != 0)) {
                nav.timerDigits += digit
            }
            Unit
        }
    }
}
