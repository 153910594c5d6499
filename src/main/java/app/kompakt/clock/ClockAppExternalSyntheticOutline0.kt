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
 * Computes (hash + i) * i1 in Int arithmetic, so overflow wraps. The boolean variant gives 1231 *
 * 31 = 38161 for true, i = 0 and i1 = 31.
 */
fun combineFloatHash(f: Float, i: Int, i1: Int) = (f.hashCode() + i) * i1

/**
 * The new source is stored as the remembered value of the composer's current group and also
 * returned.
 */
fun createRememberedInteractionSource(impl: ComposerImpl) = MutableInteractionSourceImpl().also { impl.updateRememberedValue(it) }

fun combineBooleanHash(i: Int, i1: Int, z: Boolean) = (z.hashCode() + i) * i1

fun combineLongHash(l: Long, i: Int, i1: Int) = (l.hashCode() + i) * i1

/**
 * The current group must be ended before the replace group keyed by i is started. The value read
 * is the one remembered in that new group.
 */
fun endAndReadRemembered(i: Int, impl: ComposerImpl, z: Boolean): Any? {
    impl.end(z)
    impl.startReplaceGroup(i)
    return impl.rememberedValue()
}

fun concatStringInt(s: String, i: Int) = StringBuilder(s).append(i).toString()

fun concatStringIntStringInt(s: String, i: Int, s1: String, i1: Int) = StringBuilder(s).append(i).append(s1).append(i1).toString()

fun appendIntAndChar(builder: StringBuilder, i: Int, c: Char): String {
    builder.append(i)
    builder.append(c)
    return builder.toString()
}

fun getFormattedString(os: Array<Any>, i: Int, app1: ClockApp, i1: Int, s: String): String {
    // copyOf(i) cuts os to i arguments or pads it with nulls, e.g. three entries with i = 2 pass
    // only the first two.
    val string = app1.getString(i1, *os.copyOf(i))
    return string
}

fun newBuilderAppendIntString(s: String, i: Int, s1: String) = StringBuilder(s).append(i).append(s1)

fun checkNotNullNewBuilder(s: String, s1: String) = StringBuilder()

fun checkFiveKeys(i: Int, i1: Int, i2: Int, i3: Int, i4: Int) {
    Key(i)
    Key(i1)
    Key(i2)
    Key(i3)
    Key(i4)
}

/**
 * Remembers i in the current group, then applies o to the node with i1.
 */
fun applyModifierValue(i: Int, impl: ComposerImpl, i1: Int, o: ComposeUiNode.(Int) -> Unit) {
    impl.updateRememberedValue(i)
    impl.apply(i1, o)
}

fun appendColorString(l: Long, builder: StringBuilder, s: String) {
    // The Long is reinterpreted bit for bit as the packed ULong that Color wraps.
    builder.append(Color(l.toULong()).toString())
    builder.append(s)
}

fun checkNotNullCast(o: Any?) {
    // A null argument passes, while any non-null value throws.
    if (o != null) throw ClassCastException()
}

fun appendIntAndThreeStrings(builder: StringBuilder, i: Int, s: String, s1: String, s2: String) {
    builder.append(i)
    builder.append(s)
    builder.append(s1)
    builder.append(s2)
}

fun appendAndThrowIllegalState(builder: StringBuilder, i: Int, s: String, s1: String, s2: String): Nothing {
    builder.append(i)
    builder.append(s)
    builder.append(s1)
    builder.append(s2)
    throwIllegalStateException(builder.toString())
    // Ensures the function ends in an exception even if the call above returns, as the Nothing
    // return type requires.
    throw NullPointerException()
}

fun stringValueOf(i: Int): String {
    // Values 1 to 5 map to layout state names, and any other value yields the text "null".
    return when (i) {
        1 -> "Measuring"
        2 -> "LookaheadMeasuring"
        3 -> "LayingOut"
        4 -> "LookaheadLayingOut"
        5 -> "Idle"
        else -> "null"
    }
}
