/*
 * Replays one of seven icon-button calls, all with the same shape: a label, a click callback, the
 * composer and a flags value. classId 0 to 5 selects Moon, CloseKey, Sliders, HeaderButton, Pencil
 * or Bin, and any other id falls to AddSquare. The composer comes from the caller on each
 * invocation, while label, onClick and flags are fixed when the instance is made.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.kompakt.clock.ui

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl

import app.kompakt.clock.night.CloseKey

// Restart lambdas for the small icon buttons; [classId] picks the call.
private class IconButtonRestart(
    private val label: String,
    private val onClick: () -> Unit,
    private val flags: Int,
    private val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {
    /**
     * The changed argument is ignored. Each branch sends the stored flags with bit 0 set, so flags
     * of 0 become 1 and 6 become 7.
     */
    override fun invoke(composer: ComposerImpl, changed: Int) {
        when (classId) {
            // The label and onClick captured at construction are passed as they are.
            0 -> {
                Moon(
                    label,
                    onClick,
                    composer,
                    updateChangedFlags(flags or 1),
                )
            }

            // CloseKey is the only callee here imported from the night package.
            1 -> {
                CloseKey(
                    label,
                    onClick,
                    composer,
                    updateChangedFlags(flags or 1),
                )
            }

            // The same three arguments are passed in the same order as the other branches.
            2 -> {
                Sliders(
                    label,
                    onClick,
                    composer,
                    updateChangedFlags(flags or 1),
                )
            }

            // Only the called function differs from the branches around it.
            3 -> {
                HeaderButton(
                    label,
                    onClick,
                    composer,
                    updateChangedFlags(flags or 1),
                )
            }

            // Same label, onClick and flags handling as the other branches.
            4 -> {
                Pencil(
                    label,
                    onClick,
                    composer,
                    updateChangedFlags(flags or 1),
                )
            }

            // The Bin case is id 5, the last explicit id before the fallback.
            5 -> {
                Bin(
                    label,
                    onClick,
                    composer,
                    updateChangedFlags(flags or 1),
                )
            }

            else -> {
                // Ids beyond 5, and negative ids, all reach AddSquare.
                AddSquare(
                    label,
                    onClick,
                    composer,
                    updateChangedFlags(flags or 1),
                )
            }
        }
    }
}
