/*
 * Tabular figures for a text style, so that digits keep one width and a ticking time does not
 * shift sideways.
 */
package app.kompakt.clock.ui

import androidx.compose.ui.text.TextStyle

/** This style with every digit as wide as the others. */
fun TextStyle.tabular(): TextStyle = copy(fontFeatureSettings = "tnum")
