/*
 * The documents About lists. Each is a plain text resource (res/raw) read into Doc blocks: a line
 * that starts with "# " is a heading, "- " a bullet, "> " a note; other lines run on into one
 * paragraph until a blank line.
 */
package app.kompakt.clock.ui

import android.content.Context
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import app.kompakt.clock.R

enum class Document(@StringRes val label: Int, @RawRes val text: Int) {
    Privacy(R.string.doc_privacy, R.raw.privacy),
    Licences(R.string.doc_licences, R.raw.licences);

    /** The document's text as blocks, in the order they stand in the resource. */
    fun blocks(context: Context): List<Doc.Block> =
        docBlocks(context.resources.openRawResource(text).bufferedReader().use { it.readLines() })
}

/** [lines] of a document's text as blocks, by the marks the file's header describes. */
internal fun docBlocks(lines: List<String>): List<Doc.Block> {
    val blocks = ArrayList<Doc.Block>()
    val para = StringBuilder()
    fun flush() {
        if (para.isNotEmpty()) blocks += Doc.Block.Para(para.toString())
        para.clear()
    }
    for (line in lines.map { it.trim() }) {
        when {
            line.isEmpty() -> flush()
            line.startsWith("# ") -> { flush(); blocks += Doc.Block.Heading(line.substring(2)) }
            line.startsWith("- ") -> { flush(); blocks += Doc.Block.Bullet(line.substring(2)) }
            line.startsWith("> ") -> { flush(); blocks += Doc.Block.Note(line.substring(2)) }
            else -> para.append(if (para.isEmpty()) line else " $line")
        }
    }
    flush()
    return blocks
}
