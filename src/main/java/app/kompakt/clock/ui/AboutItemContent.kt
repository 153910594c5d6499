/*
 * Composable row content that shows the captured string, either as the value of a labelled version
 * fact or inside a note block.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import app.kompakt.clock.R

// Version row of the About list (id 0) and the note row shown above a document (id 1).
class AboutItemContent(private val text: String, private val classId: Int) : (Any?, Any?) -> Any? {
            override fun invoke(p0: Any?, p1: Any?): Any? {
                val composer = p0 as Composer
                // When the low two bits of p1 equal 2 and the composer is skipping, the group is
                // left as it was; any other value draws again.
                if ((((p1 as Number).toInt() and 3) == 2) && composer.skipping) composer.skipToGroupEnd() else when (classId) {
        0 -> restart(composer, 48) { Fact(stringResource(R.string.about_version), text) }
        else -> restart(composer, 0) { DocBlock(Doc.Block.Note(text)) }
        }
                return Unit
            }
        }
