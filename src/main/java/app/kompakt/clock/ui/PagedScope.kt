/*
 * Gathers rows in call order so a paged screen can render them later.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda

/**
 * Collects the rows of a paged screen. A row added without a key is keyed by its position.
 */
class PagedScope {
    val rows = ArrayList<Row>()

    fun item(
        key: Any?,
        heading: Boolean,
        content: @Composable () -> Unit,
    ) {
        // The fallback counts all earlier rows, so a keyless row added after two rows is keyed
        // "position:2".
        rows += Row(key ?: "position:${rows.size}", heading, content)
    }

    /** Adds a row whose content is a ComposableLambda object (from composableLambdaInstance). */
    fun item(
        key: Any?,
        heading: Boolean,
        content: ComposableLambda,
    ) {
        item(key, heading) { content(currentComposer, 0) }
    }

    data class Row(
        val key: Any,
        val heading: Boolean,
        val content: @Composable () -> Unit,
    )
}
