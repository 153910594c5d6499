/*
 * MainActivity's side keys: while something rings, the volume keys answer the ring, as they do on
 * the ring screen, instead of changing the volume. The first press of a key calls back, and its
 * repeats and its release are swallowed too. With nothing ringing, every key is left alone.
 */
package app.kompakt.clock.ring

import android.view.KeyEvent

class SideKeys(private val onPress: () -> Unit) {

    /** True when the event was a volume key taken for the ring, so it goes no further. */
    fun handle(event: KeyEvent): Boolean {
        if (event.keyCode != KeyEvent.KEYCODE_VOLUME_UP && event.keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) return false
        if (Ringer.ringing.value.isEmpty()) return false
        if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) onPress()
        return true
    }
}
