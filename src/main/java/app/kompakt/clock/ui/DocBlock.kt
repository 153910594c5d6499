/*
 * Block is a sealed set of text-carrying kinds, so a when over it is exhaustive and every kind
 * exposes text.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import com.calralin.mmd.components.text.TextMMD

object Doc {
    sealed class Block { abstract val text: String

        data class Bullet(override val text: String) : Block()

        data class Heading(override val text: String) : Block()

        data class Note(override val text: String) : Block()

        data class Para(override val text: String) : Block()
    }
}

/**
 * One block of a document: a heading, a paragraph, a bulleted line, or a note set smaller and in
 * italics.
 */
@Composable
fun DocBlock(block: Doc.Block) {
    when (block) {
        is Doc.Block.Heading -> Heading(block.text)
        is Doc.Block.Para -> Note(block.text)
        is Doc.Block.Bullet -> Row(
            Modifier.fillMaxWidth().padding(start = Space.Margin, top = 6.dp, end = Space.Margin),
        ) {
            val style = MaterialTheme.typography.bodyLarge
            TextMMD("•", Modifier.width(24.dp), style = style, fontSize = Type.Label)
            TextMMD(block.text, Modifier.weight(1f), style = style, fontSize = Type.Label)
        }
        is Doc.Block.Note -> TextMMD(
            block.text,
            Modifier.fillMaxWidth().padding(
                start = Space.Margin, top = Space.RowPad, end = Space.Margin, bottom = 4.dp,
            ),
            style = MaterialTheme.typography.bodyLarge,
            fontSize = Type.Small,
            fontStyle = FontStyle.Italic,
        )
    }
}
