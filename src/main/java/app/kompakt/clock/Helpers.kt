/*
 * Small stateless helpers for Compose internals and string building. They mix hashes, store and
 * read remembered values in a ComposerImpl, append to builders, format app resources, and name
 * layout states. Each one acts only on the composer, builder or app passed to it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")
package app.kompakt.clock

import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.throwIllegalStateException
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.node.ComposeUiNode

/**
 * Computes (hash + seed) * multiplier in Int arithmetic, so overflow wraps. The boolean variant gives
 * 1231 * 31 = 38161 for true, seed = 0 and multiplier = 31.
 */
fun combineFloatHash(value: Float, seed: Int, multiplier: Int) = (value.hashCode() + seed) * multiplier

/**
 * The new source is stored as the remembered value of the composer's current group and also
 * returned.
 */
fun createRememberedInteractionSource(composer: ComposerImpl) = MutableInteractionSourceImpl().also { composer.updateRememberedValue(it) }

fun combineBooleanHash(seed: Int, multiplier: Int, value: Boolean) = (value.hashCode() + seed) * multiplier

fun combineLongHash(value: Long, seed: Int, multiplier: Int) = (value.hashCode() + seed) * multiplier

/**
 * The current group must be ended before the replace group keyed by [key] is started. The value read
 * is the one remembered in that new group.
 */
fun endAndReadRemembered(key: Int, composer: ComposerImpl, isNode: Boolean): Any? {
    composer.end(isNode)
    composer.startReplaceGroup(key)
    return composer.rememberedValue()
}

fun concatStringInt(prefix: String, number: Int) = StringBuilder(prefix).append(number).toString()

fun concatStringIntStringInt(prefix: String, first: Int, separator: String, second: Int) = StringBuilder(prefix).append(first).append(separator).append(second).toString()

fun appendIntAndChar(builder: StringBuilder, number: Int, c: Char): String {
    builder.append(number)
    builder.append(c)
    return builder.toString()
}

fun getFormattedString(args: Array<Any>, count: Int, app: ClockApp, id: Int, unused: String): String {
    // copyOf(count) cuts args to count arguments or pads it with nulls, e.g. three entries with
    // count = 2 pass only the first two.
    return app.getString(id, *args.copyOf(count))
}

fun newBuilderAppendIntString(prefix: String, number: Int, suffix: String) = StringBuilder(prefix).append(number).append(suffix)

fun newStringBuilder(unusedFirst: String, unusedSecond: String) = StringBuilder()

fun checkFiveKeys(keyCode1: Int, keyCode2: Int, keyCode3: Int, keyCode4: Int, keyCode5: Int) {
    Key(keyCode1)
    Key(keyCode2)
    Key(keyCode3)
    Key(keyCode4)
    Key(keyCode5)
}

/**
 * Remembers [remembered] in the current group, then applies [block] to the node with [value].
 */
fun applyModifierValue(remembered: Int, composer: ComposerImpl, value: Int, block: ComposeUiNode.(Int) -> Unit) {
    composer.updateRememberedValue(remembered)
    composer.apply(value, block)
}

fun appendColorString(color: Long, builder: StringBuilder, suffix: String) {
    // The Long is reinterpreted bit for bit as the packed ULong that Color wraps.
    builder.append(Color(color.toULong()).toString())
    builder.append(suffix)
}

fun checkIsNull(value: Any?) {
    // A null argument passes, while any non-null value throws.
    if (value != null) throw ClassCastException()
}

fun appendIntAndThreeStrings(builder: StringBuilder, number: Int, first: String, second: String, third: String) {
    builder.append(number)
    builder.append(first)
    builder.append(second)
    builder.append(third)
}

fun appendAndThrowIllegalState(builder: StringBuilder, number: Int, first: String, second: String, third: String): Nothing {
    builder.append(number)
    builder.append(first)
    builder.append(second)
    builder.append(third)
    throwIllegalStateException(builder.toString())
    // Ensures the function ends in an exception even if the call above returns, as the Nothing
    // return type requires.
    throw NullPointerException()
}

fun stringValueOf(state: Int): String {
    // Values 1 to 5 map to layout state names, and any other value yields the text "null".
    return when (state) {
        1 -> "Measuring"
        2 -> "LookaheadMeasuring"
        3 -> "LayingOut"
        4 -> "LookaheadLayingOut"
        5 -> "Idle"
        else -> "null"
    }
}
