/*
 * Stored completion action for the naming screen that passes the text holder, a possibly null
 * existing watch, the navigation and the unnamed fallback to watchNameScreenDone.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.MutableState
import app.kompakt.clock.model.MyWatch

class WatchNameDone(private val text: MutableState<String>, private val existing: MyWatch?, private val nav: Nav, private val unnamed: String) : () -> Unit {
    override fun invoke() {
        watchNameScreenDone(existing, nav, text, unnamed)
    }
}
