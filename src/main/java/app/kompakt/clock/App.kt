/*
 * The app's one window: the screen on top of the Nav stack, shown through AppScreenContent. Each
 * screen keeps its saved state while it stays on the stack, and back pops a screen while more
 * than one is open.
 */
package app.kompakt.clock

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Modifier
import app.kompakt.clock.ui.Nav

@Composable
fun App(nav: Nav) {
    val places = rememberSaveableStateHolder()
    val before = remember { ArrayList<String>() }
    // A screen is keyed by its printed form, such as "Alarms" or "WatchDetail(id=2)".
    val open = nav.stack.map { it.toString() }
    SideEffect { pruneSavedStates(before, open, places) }
    BackHandler(open.size > 1) { nav.back() }
    val top = nav.top
    // MainActivity lets the window draw behind the system bars; the screens stay clear of them.
    Box(Modifier.fillMaxSize().safeDrawingPadding()) {
        places.SaveableStateProvider(top.toString()) { AppScreenContent(top, nav) }
    }
}
