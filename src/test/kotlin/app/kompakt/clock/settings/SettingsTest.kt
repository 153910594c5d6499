/*
 * Settings, snooze length, watch lead, About, a document and the coffee page, from MainActivity;
 * then the rules they rest on: the document marks, the coffee link without a browser and the
 * English note.
 */
package app.kompakt.clock.settings

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.kompakt.clock.ClockApp
import app.kompakt.clock.MainActivity
import app.kompakt.clock.model.Alarm
import app.kompakt.clock.model.Settings
import app.kompakt.clock.ring.Ring
import app.kompakt.clock.ring.Ringer
import app.kompakt.clock.ui.Doc.Block.Bullet
import app.kompakt.clock.ui.Doc.Block.Heading
import app.kompakt.clock.ui.Doc.Block.Note
import app.kompakt.clock.ui.Doc.Block.Para
import app.kompakt.clock.ui.Document
import app.kompakt.clock.ui.Screen
import app.kompakt.clock.ui.docBlocks
import app.kompakt.clock.watch.FaceView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE graphics make view.draw paint real pixels, which qrOnScreen needs to read the code back.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * The text the QR code must encode and the data of the view intent the link button sends.
     */
    private val link = "https://www.maker.example/coffee"
    private val noBrowser = "No app on this phone can open the link."

    /**
     * Waiting for idle after each click lets the next assertion see the recomposed screen.
     */
    private fun tap(text: String) =
        rule.onNodeWithText(text).performClick().also { rule.waitForIdle() }
    private fun icon(text: String) =
        rule.onNodeWithContentDescription(text).performClick().also { rule.waitForIdle() }
    /**
     * assertTextContains passes when the node's merged text includes value, so a row shows its
     * label and current choice together.
     */
    private fun row(label: String, value: String) =
        rule.onNodeWithText(label).assertTextContains(value)

    /**
     * Depth-first search of the view tree, returning the first FaceView found or null when there
     * is none.
     */
    private fun face(view: View): FaceView? = view as? FaceView
        ?: (view as? ViewGroup)?.let { g ->
            (0 until g.childCount).firstNotNullOfOrNull { face(g.getChildAt(it)) }
        }

    /** The text of the QR code drawn on the screen, read back with ZXing's reader. */
    private fun qrOnScreen(): String {
        // The code's bounds in window pixels, used below as the rectangle to cut from the
        // screenshot.
        val bounds = rule.onNodeWithContentDescription("QR code of the link")
            .fetchSemanticsNode().boundsInWindow
        val view = rule.activity.window.decorView
        // The whole window is drawn into one bitmap, since the Compose content is not a view of
        // its own.
        val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(screen))
        val w = bounds.width.toInt()
        val h = bounds.height.toInt()
        val pixels = IntArray(w * h)
        // A stride of w copies just the w by h rectangle starting at the code's top-left corner.
        screen.getPixels(pixels, 0, w, bounds.left.toInt(), bounds.top.toInt(), w, h)
        // HybridBinarizer turns the pixels into black and white for the reader; decode throws when
        // it finds no code.
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(w, h, pixels)))
        return QRCodeReader().decode(image).text
    }

    @Test fun settingsAboutAndCoffee() {
        icon("Settings")
        // The values a fresh install shows.
        row("Snooze", "10 min")
        rule.onNodeWithText("Vibrate").assertIsOn()
        row("Timer sound", "Phone's alarm")
        row("Noise", "Soft")
        tap("Snooze")
        tap("15 min")
        icon("Back")
        row("Snooze", "15 min")
        // the next snooze is 15 minutes long
        ClockApp.alarms.save(Alarm(1, 7, 0, 0, "", true, null, 0, 0))
        val now = System.currentTimeMillis()
        Ringer.snooze(Ring(Ring.Kind.Alarm, 1, "", 0, null, now, 0))
        // 15 minutes is 900_000 ms, with 5 s allowed for the time between now and the snooze.
        assertEquals(15 * 60_000.0, (ClockApp.alarms[1]!!.snoozeUntil - now).toDouble(), 5_000.0)
        tap("Vibrate")
        rule.onNodeWithText("Vibrate").assertIsOff()
        // A new Settings reads what is stored, so this checks that the change was written, not
        // only shown.
        assertFalse(Settings(ClockApp.instance).now.vibrate)

        icon("Next page")
        rule.onNodeWithText("Time server").assertIsOn()
        row("Watch lead", "100 ms")
        tap("Time server")
        assertFalse(ClockApp.settings.now.timeServer)
        tap("Watch lead")
        // The watch lead choices run over more than one page; 200 ms is on the second.
        icon("Next page")
        tap("200 ms")
        icon("Back")
        row("Watch lead", "200 ms")

        tap("About")
        val activity = rule.activity
        // Read from the package manager, so the test follows whatever version the build sets.
        val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName!!
        row("Version", version)
        icon("Next page")
        tap("Privacy statement")
        // The node must carry heading semantics, not only the text.
        val heading = SemanticsMatcher.keyIsDefined(SemanticsProperties.Heading)
        rule.onNode(hasText("What the app keeps") and heading).assertExists()
        // Under the default English locale the English note is not shown.
        rule.onNodeWithText("This text is in English.").assertDoesNotExist()
        icon("Back")
        icon("Back")

        tap("Buy me a coffee")
        assertEquals(link, qrOnScreen())
        tap("Open the link")
        // Robolectric records the intent rather than opening anything.
        val opened = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(link, opened.dataString)
        // Without checkActivities, Robolectric lets the start succeed even with no browser, so no
        // message appears.
        rule.onNodeWithText(noBrowser).assertDoesNotExist()
        icon("Back")
        icon("Back")

        // the watch face runs the lead ahead of the phone's clock
        tap("Reference watch")
        // The lead chosen above reaches the watch face view.
        assertEquals(200, face(rule.activity.window.decorView)!!.leadMs)
    }

    @Test fun documentMarksMakeBlocks() {
        val lines =
            listOf("# Title", "One line", "  runs on", "", "Next", "- a bullet", "> a note", "end")
        assertEquals(
            listOf(Heading("Title"), Para("One line runs on"), Para("Next"), Bullet("a bullet"),
                Note("a note"), Para("end")),
            docBlocks(lines),
        )
        // every document starts with a heading
        for (d in Document.entries) {
            assertEquals(Heading::class, d.blocks(rule.activity).first()::class)
        }
    }

    @Test fun theCoffeeLinkWithNoBrowserShowsAMessage() {
        // With checkActivities on, startActivity throws when no activity matches the intent,
        // standing for a phone without a browser.
        shadowOf(rule.activity.application).checkActivities(true)
        // Opens the coffee screen directly, skipping the taps through Settings.
        rule.runOnUiThread { rule.activity.nav.open(Screen.Coffee) }
        tap("Open the link")
        rule.onNodeWithText(noBrowser).assertExists()
    }

    @Test @Config(qualifiers = "de") fun aDocumentNotesItIsInEnglish() {
        // Under the "de" qualifier, the privacy document must show the English note.
        rule.runOnUiThread { rule.activity.nav.open(Screen.Doc(Document.Privacy)) }
        rule.onNodeWithText("This text is in English.").assertExists()
    }
}
