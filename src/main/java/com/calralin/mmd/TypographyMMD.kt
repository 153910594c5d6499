/*
 * Builds one Material Typography whose ten styles all use Lato loaded from the app's font
 * resources. Each style is Medium weight, with sizes from 28 sp down to 14 sp.
 */
package com.calralin.mmd

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import app.kompakt.clock.R

/**
 * Lato-based typography for E Ink displays.
 */
val eInkTypography = run {
    // Each listed weight is registered in upright and italic form, so a style asking for Thin,
    // Light, Bold or Black, italic or not, finds a matching file. The regular entry has normal
    // weight and style. Medium has no exact entry here, so the weight used below is resolved from
    // these files by font matching.
    val default = FontFamily(
        Font(R.font.lato_regular),
        Font(R.font.lato_italic, style = FontStyle.Italic),
        Font(R.font.lato_thin, FontWeight.Thin),
        Font(R.font.lato_thin_italic, FontWeight.Thin, FontStyle.Italic),
        Font(R.font.lato_bold, FontWeight.Bold),
        Font(R.font.lato_bold_italic, FontWeight.Bold, FontStyle.Italic),
        Font(R.font.lato_light, FontWeight.Light),
        Font(R.font.lato_light_italic, FontWeight.Light, FontStyle.Italic),
        Font(R.font.lato_black, FontWeight.Black),
        Font(R.font.lato_black_italic, FontWeight.Black, FontStyle.Italic)
    )
    // Only these ten styles are set; displayLarge through displaySmall, headlineMedium and
    // headlineSmall keep the Typography defaults. titleMedium and bodyLarge share 20 sp, and
    // bodyMedium and labelLarge share 18 sp.
    Typography(
        headlineLarge = TextStyle(fontSize = 28.sp, fontWeight = FontWeight.Medium, fontFamily = default),
        titleLarge = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Medium, fontFamily = default),
        titleMedium = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Medium, fontFamily = default),
        titleSmall = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium, fontFamily = default),
        bodyLarge = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Medium, fontFamily = default),
        bodyMedium = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Medium, fontFamily = default),
        bodySmall = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Medium, fontFamily = default),
        labelLarge = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Medium, fontFamily = default),
        labelMedium = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Medium, fontFamily = default),
        labelSmall = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Medium, fontFamily = default),
    )
}
