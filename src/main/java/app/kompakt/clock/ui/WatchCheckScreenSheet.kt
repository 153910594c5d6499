/*
 * Offers two buttons for a pending check: save, which stores it and leaves the screen, or try
 * again, which only clears the result so a new tap can be taken.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.kompakt.clock.R
import app.kompakt.clock.model.Check
import androidx.compose.ui.res.stringResource

@Composable
fun ColumnScope.WatchCheckSheet(id: Int, check: Check, nav: Nav, result: MutableState<Check?>) {
    // Remembered on id, check and nav only, so result is captured from the instance created first.
    BigButton(stringResource(R.string.save), onClick = remember(id, check, nav) { WatchCheckScreenLambda(id, check, nav, result) })
    BigButton(stringResource(R.string.try_again), true, onClick = { result.value = null })
}
