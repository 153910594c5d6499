/*
 * Boxed Dp and TextUnit values for the Java classes Space and Type. A Java field typed Dp or
 * TextUnit holds the boxed value, and Kotlin callers read it as a plain Dp or TextUnit.
 */
package app.kompakt.clock.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** [value] dp, boxed (the nullable type makes Kotlin return the boxed form). */
fun boxedDp(value: Int): Dp? = value.dp

/** [value] sp, boxed. */
fun boxedSp(value: Int): TextUnit? = value.sp
