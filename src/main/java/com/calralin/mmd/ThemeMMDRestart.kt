/*
 * Forms of ThemeMMD, CompositionLocalProvider, columnMeasurePolicy and TextMMD for the classes in
 * this package (ThemeMMDLambda, ThemeMMDContent) that call them with an explicit composer: the
 * arguments, then the composer, the changed flags and, for TextMMD, the mask of arguments left at
 * their defaults. Each runs the plain composable through the composer (see ui/Restart.kt); TextMMD
 * and columnMeasurePolicy first turn the packed arguments back into values.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.calralin.mmd

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import app.kompakt.clock.ui.asContent
import app.kompakt.clock.ui.restart
import com.calralin.mmd.components.text.TextMMD

internal fun ThemeMMD(
    colorScheme: ColorScheme?,
    typography: Typography?,
    content: ComposableLambda,
    composer: Composer,
    changed: Int,
) = restart(composer, changed) { ThemeMMD(colorScheme, typography, content.asContent()) }

internal fun CompositionLocalProvider(
    value: ProvidedValue<*>,
    content: ComposableLambda,
    composer: Composer,
    changed: Int,
) = restart(composer, changed) { CompositionLocalProvider(value, content.asContent()) }

/** The measure policy of a Column, remembered in the composer's current group. */
internal fun columnMeasurePolicy(
    vertical: Arrangement.Vertical,
    horizontal: Alignment.Horizontal,
    composer: Composer,
    changed: Int,
): MeasurePolicy {
    lateinit var policy: MeasurePolicy
    restart(composer, changed) {
        policy = androidx.compose.foundation.layout.columnMeasurePolicy(vertical, horizontal)
    }
    return policy
}

/**
 * TextMMD with its packed arguments: colour and units packed in Longs, the overflow as its Int,
 * and bit i of [default] set where argument i keeps its default.
 */
internal fun TextMMD(
    text: String,
    modifier: Modifier?,
    color: Long,
    fontSize: TextUnit,
    fontStyle: FontStyle?,
    fontWeight: FontWeight?,
    fontFamily: FontFamily?,
    letterSpacing: Long,
    textDecoration: TextDecoration?,
    textAlign: TextAlign?,
    lineHeight: Long,
    overflow: Int,
    softWrap: Boolean,
    maxLines: Int,
    minLines: Int,
    onTextLayout: ((TextLayoutResult) -> Unit)?,
    style: TextStyle,
    composer: Composer,
    changed: Int,
    changed1: Int,
    default: Int,
) = restart(composer, changed) {
    fun given(i: Int) = default and (1 shl i) == 0
    TextMMD(
        text,
        if (given(1)) modifier ?: Modifier else Modifier,
        if (given(2)) Color(color.toULong()) else Color.Unspecified,
        if (given(3)) fontSize else TextUnit.Unspecified,
        if (given(4)) fontStyle else null,
        if (given(5)) fontWeight else null,
        if (given(6)) fontFamily else null,
        if (given(7)) TextUnit(letterSpacing) else TextUnit.Unspecified,
        if (given(8)) textDecoration else null,
        if (given(9)) textAlign else null,
        if (given(10)) TextUnit(lineHeight) else TextUnit.Unspecified,
        if (given(11)) TextOverflow(overflow) else TextOverflow.Clip,
        if (given(12)) softWrap else true,
        if (given(13)) maxLines else Int.MAX_VALUE,
        if (given(14)) minLines else 1,
        if (given(15)) onTextLayout else null,
        if (given(16)) style else LocalTextStyle.current,
    )
}
