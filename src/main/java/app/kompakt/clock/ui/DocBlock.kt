/*
 * Block is a sealed set of text-carrying kinds, so a when over it is exhaustive and every kind
 * exposes text.
 */
package app.kompakt.clock.ui

object Doc {
    sealed class Block { abstract val text: String

        data class Bullet(override val text: String) : Block()

        data class Heading(override val text: String) : Block()

        data class Note(override val text: String) : Block()

        data class Para(override val text: String) : Block()
    }
}
