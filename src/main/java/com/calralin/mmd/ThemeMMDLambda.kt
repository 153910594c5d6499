/*
 * Replays a composable call by casting the captured first, second and function values back to the
 * parameter types of one of four composables chosen by classId, then calling it with the given
 * composer. Every branch passes the stored changedFlags with bit 0 set through
 * Compose's updateChangedFlags. The changed argument of invoke is never read.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
package com.calralin.mmd

import app.kompakt.clock.ui.GlyphKey
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl

import app.kompakt.clock.ui.Centered
import app.kompakt.clock.ui.KeyGlyph
import app.kompakt.clock.ui.PressIcon

/**
 * Recomposes one of several composables, chosen by [classId], with the captured arguments.
 */
class ThemeMMDLambda(
    val first: Any?,
    val second: Any?,
    val function: Function<*>?,
    val changedFlags: Int,
    val classId: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // classId 0 calls ThemeMMD. The color scheme and typography may be null, but function must
        // be a ComposableLambdaImpl or the cast throws.
        if (classId == 0) {
            ThemeMMD(
                first as ColorScheme?,
                second as androidx.compose.material3.Typography?,
                function as ComposableLambdaImpl,
                composer,
                updateChangedFlags(changedFlags.or(1))
            )
        } else {
            when (classId) {
                // Centered takes two strings and the content lambda.
                1 -> {
                    Centered(
                        first as String,
                        second as String,
                        function as ComposableLambdaImpl,
                        composer,
                        updateChangedFlags(changedFlags.or(1))
                    )
                }
                2 -> {
                    // In this branch, second holds the click callback for PressIcon.
                    PressIcon(
                        first as String,
                        second as (() -> Unit),
                        function as ComposableLambdaImpl,
                        composer,
                        updateChangedFlags(changedFlags.or(1))
                    )
                }
                else -> {
                    // Every classId other than 0, 1 or 2 lands here, so an unknown id fails only
                    // if a cast fails. Here function is a plain callback, not a composable lambda.
                    GlyphKey(
                        first as KeyGlyph,
                        second as String,
                        function as (() -> Unit),
                        composer,
                        updateChangedFlags(
                            changedFlags.or(1)
                        )
                    )
                }
            }
        }
    }
}
