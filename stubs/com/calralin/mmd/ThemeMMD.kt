/*
 * A stand-in for the theme entry point of the outside UI library com.calralin.mmd, which no
 * registry serves; written from its callers. It sets a black-on-white Material scheme and the
 * library's E Ink typography unless the caller passes its own, and runs the content through
 * ThemeMMDContent classId 0, which turns ripples off.
 */
package com.calralin.mmd

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Black on white, for E Ink screens. */
private val eInkColors = lightColorScheme(
    primary = Color.Black,
    onPrimary = Color.White,
    secondary = Color.Black,
    onSecondary = Color.White,
    background = Color.White,
    onBackground = Color.Black,
    surface = Color.White,
    onSurface = Color.Black,
)

/** The library theme: [colorScheme] and [typography] fall back to the E Ink ones. */
@Composable
fun ThemeMMD(
    colorScheme: ColorScheme? = null,
    typography: Typography? = null,
    content: @Composable () -> Unit,
) {
    // ThemeMMDContent is the body of a composable lambda, (Composer, Int) -> Unit at run time.
    @Suppress("UNCHECKED_CAST")
    val body = ThemeMMDContent(0, content) as Any as @Composable () -> Unit
    MaterialTheme(
        colorScheme ?: eInkColors,
        typography = typography ?: eInkTypography,
        content = body,
    )
}
