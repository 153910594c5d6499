/*
 * Serves three uses through one (Any?) -> Any?, and the constructor's argument types pick which
 * use. One fills a paged document list, one applies a noise choice by index, and one gives a row
 * button semantics with a click action. The fields hold different things for each use, so each
 * branch casts them back to what its constructor stored.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import app.kompakt.clock.model.Check
import app.kompakt.clock.noise.Noise
import androidx.compose.runtime.currentComposer

// Document body builder (id 0), noise selection (id 1) and button semantics (id 2).
class DocumentItemsOrChoiceLambda : (Any?) -> Any? {
            private val classId: Int
            private val flag: Boolean
            private val data: Any?
            private val extra: Any?

            constructor(text: String, flag: Boolean, state: MutableState<*>) {
                classId = 2
                extra = text
                this.flag = flag
                data = state
            }

            constructor(choices: ArrayList<*>, flag: Boolean, onSelect: (Boolean) -> Unit) {
                classId = 1
                data = choices
                this.flag = flag
                extra = onSelect
            }

            constructor(flag: Boolean, blocks: List<*>, text: String) {
                classId = 0
                this.flag = flag
                data = blocks
                extra = text
            }

            override fun invoke(p0: Any?): Any? {
                when (classId) {
        0 -> {val p = p0 as PagedScope
            // The note row, keyed english, appears only when flag is false. The block rows after
            // it are keyed b0, b1 and so on by position, and the second argument marks headings.
            if (!flag) p.item("english", false) { AboutItemContent(extra as String, 1)(currentComposer, 0) }
            for (position in (data as List<Doc.Block>).withIndex()) p.item("b" + position.index, position.value is Doc.Block.Heading) { DocBlock(position.value) }}
        1 -> {val index = p0 as Int
            // The Int is an index into choices, so an index at or past the end throws.
            Noise.choose((data as List<*>)[index] as String)
            // The noise choice is always applied, but onSelect(true) fires only when flag is
            // false.
            if (!flag) (extra as (Boolean) -> Unit)(true)}
        else -> {val p = p0 as SemanticsConfiguration
            p.role = Role.Button
            val label = extra as String
            p.contentDescription = label
            // The click action carries the same text as its label and hands the flag and state to
            // WatchCheckTapNow, which takes the tap as a check.
            p.set(SemanticsActions.OnClick, AccessibilityAction(label, WatchCheckTapNow(flag, data as MutableState<Check?>)))}
                }
                return Unit
            }
        }
