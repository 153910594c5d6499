/*
 * Shows the ring screen over the lock screen, turns the screen on and keeps it on, and closes
 * itself once Ringer's ringing list becomes empty. Back presses are swallowed, the volume keys are
 * handed to Ringer, and onStart and onStop report visibility to Ringer.
 */
package app.kompakt.clock.ring

import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class RingActivity : ComponentActivity() {

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_VOLUME_UP || event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // the volume keys go to the ringer instead of changing the volume
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) Ringer.sideKey()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setShowWhenLocked(true)
        setTurnScreenOn(true)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = Unit
        })
        setContent(content = RingScreenLambdas.themedScreen as @Composable () -> Unit)
        lifecycleScope.launch {
            Ringer.ringing.collect { if (it.isEmpty()) finish() }
        }
    }

    // tells the ringer whether this screen is showing
    override fun onStart() {
        super.onStart()
        Ringer.hosting(true)
    }

    override fun onStop() {
        Ringer.hosting(false)
        super.onStop()
    }
}
