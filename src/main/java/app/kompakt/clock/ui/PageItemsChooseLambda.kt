/*
 * Passes the string at the given index of list to Noise.choose.
 */
package app.kompakt.clock.ui

import app.kompakt.clock.noise.Noise

class PageItemsChooseLambda(
    private val list: List<String>,
) : (Int) -> kotlin.Unit {
    override fun invoke(index: Int) {
        Noise.choose(list[index])
    }
}
