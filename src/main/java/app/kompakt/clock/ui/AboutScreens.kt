/*
 * About (facts, the documents, the coffee row and the credits), a document, and the coffee page
 * with the link's QR code. The lists are built by ListItemsOrEffectLambda id 0 and DocumentItemsOrChoiceLambda id 0; the QR
 * grid comes from ZXing's encoder and is drawn by PartsDrawOrActionLambda id 5.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.kompakt.clock.R
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder

/** The link the coffee page shows and opens (PagingAction id 1 opens the same). */
private const val COFFEE_LINK = "https://www.maker.example/coffee"

@Composable
fun AboutScreen(nav: Nav) {
    val context = LocalContext.current
    // The version is the package's own, as the manifest gives it.
    val version = remember {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
    }
    Column(Modifier.fillMaxSize()) {
        Header(stringResource(R.string.about), nav::back)
        PagedColumn(Modifier.weight(1f)) { ListItemsOrEffectLambda(0, version, nav)(this) }
    }
}

@Composable
fun DocumentScreen(nav: Nav, document: Document) {
    val context = LocalContext.current
    val blocks = remember(document) { document.blocks(context) }
    // The documents are written in English only; a phone set to another language gets a note.
    val english = LocalConfiguration.current.locales[0].language == "en"
    val note = stringResource(R.string.doc_in_english)
    Column(Modifier.fillMaxSize()) {
        Header(stringResource(document.label), nav::back)
        PagedColumn(Modifier.weight(1f)) { DocumentItemsOrChoiceLambda(english, blocks, note)(this) }
    }
}

@Composable
fun CoffeeScreen(nav: Nav) {
    val context = LocalContext.current
    // PagingAction id 1 writes the message here when no app opens the link, and clears it when
    // one does.
    val error = remember { mutableStateOf("") }
    val noBrowser = stringResource(R.string.coffee_no_browser)
    Column(Modifier.fillMaxSize()) {
        Header(stringResource(R.string.coffee), nav::back)
        PagedColumn(Modifier.weight(1f)) {
            item("code", false) {
                QrCode(
                    Modifier.fillMaxWidth().padding(horizontal = 48.dp, vertical = 16.dp)
                        .aspectRatio(1f),
                )
            }
            item("open", false) {
                BigButton(
                    stringResource(R.string.coffee_open),
                    true,
                    Modifier.padding(horizontal = 12.dp, vertical = 16.dp),
                    onClick = { PagingAction(context, noBrowser, error, 1)() },
                )
            }
            if (error.value.isNotEmpty()) item("error", false) { Note(error.value) }
            item("link", false) { Note(COFFEE_LINK.removePrefix("https://"), center = true) }
            item("text", false) { Note(stringResource(R.string.coffee_text)) }
        }
    }
}

/** The coffee link as a QR code, black modules on white with a quiet zone around them. */
@Composable
fun QrCode(modifier: Modifier) {
    val modules = remember { qrModules(COFFEE_LINK) }
    val description = stringResource(R.string.coffee_qr)
    Canvas(modifier.semantics { contentDescription = description }) {
        PartsDrawOrActionLambda(5, modules)(this)
    }
}

/** The module grid of [text] as ZXing encodes it, row by row, true for a dark module. */
internal fun qrModules(text: String): Array<BooleanArray> {
    val matrix = Encoder.encode(text, ErrorCorrectionLevel.M).matrix
    return Array(matrix.height) { y ->
        BooleanArray(matrix.width) { x -> matrix.get(x, y).toInt() == 1 }
    }
}
