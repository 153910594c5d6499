/*
 * The single activity hosting the Compose UI around a Nav stack. Intents pick a home screen both
 * at launch and when a new intent arrives. Keep-screen-on, the status bar and the volume stream
 * are reapplied whenever the top screen changes, the ringing set changes, or the activity resumes.
 * onStart and onStop tell Ringer whether the activity is visible.
 */
package app.kompakt.clock

import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.snapshotFlow
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope

import app.kompakt.clock.ring.Ringer
import app.kompakt.clock.ring.SideKeys
import app.kompakt.clock.ui.Nav
import app.kompakt.clock.ui.Screen
import com.calralin.mmd.ThemeMMD

import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    val nav = Nav()
    /**
     * The callback launches in lifecycleScope, which runs on Dispatchers.Main.immediate and is
     * tied to this activity's lifecycle.
     */
    val sideKeys = SideKeys {
        lifecycleScope.launch { Ringer.sideKey() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        volumeControlStream = AudioManager.STREAM_ALARM
        setContent { ThemeMMD { App(nav) } }
        // a launch may ask for a specific screen
        handle(intent)
        // apply window settings whenever the top screen changes
        lifecycleScope.launch {
            // snapshotFlow emits the current top screen on collection and again each time it
            // changes, so the first screen is configured immediately.
            snapshotFlow { nav.top }.collect { screenChanged(it) }
        }
        // re-apply them whenever the set of ringing items changes
        lifecycleScope.launch {
            Ringer.ringing.collect {
                // The emitted value is ignored; screenChanged re-reads the ringing set itself.
                screenChanged(nav.top)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handle(intent)
    }

    fun handle(intent: Intent?) {
        // A missing or unknown "open" extra leaves navigation untouched. For "noise", Settings
        // becomes home first and Noise is opened after it.
        when (intent?.getStringExtra("open")) {
            "alarms" -> nav.home(Screen.Alarms)
            "timers" -> nav.home(Screen.Timers)
            "noise" -> {
                nav.home(Screen.Settings)
                nav.open(Screen.Noise)
            }
        }
    }

    /**
     * Side keys get the event first, and an event they consume never reaches the default handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent) = sideKeys.handle(event) || super.dispatchKeyEvent(event)

    override fun onResume() {
        super.onResume()
        screenChanged(nav.top)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        // Hosting is cleared before super.onStop, while onStart sets it only after super.onStart.
        Ringer.hosting(false)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        Ringer.hosting(true)
    }

    /**
     * Applies keep-screen-on, system bar visibility and the volume stream for [screen].
     */
    fun screenChanged(screen: Screen) {
        // Example: Watch while silent keeps the screen on, hides the status bar and uses music
        // volume. Watch while ringing keeps the screen on but shows the bar. Alarms while silent
        // clears the flag and uses alarm volume.
        val silenced = Ringer.ringing.value.isEmpty()
        // the watch screens and any ringing keep the display on
        val glance = screen == Screen.Watch || screen is Screen.WatchCheck
        if (glance || !silenced) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        // Bars hidden here reappear briefly when the user swipes from the edge.
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        // the status bar is hidden only on the watch screen while nothing rings
        if (screen == Screen.Watch && silenced) {
            controller.hide(WindowInsetsCompat.Type.statusBars())
        } else {
            controller.show(WindowInsetsCompat.Type.statusBars())
        }
        // the watch and noise screens use the media volume, all others the alarm volume
        val musicScreen = screen == Screen.Watch || screen == Screen.Noise
        volumeControlStream = if (musicScreen) AudioManager.STREAM_MUSIC
                              else AudioManager.STREAM_ALARM
    }
}
