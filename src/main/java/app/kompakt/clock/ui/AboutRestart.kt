/*
 * Runs a composable body with a given composer and changed flags, as the compiled calls in the
 * About restart scopes (AboutLambda2, 5, 6) and AboutItemContent did: Kotlin source cannot pass
 * the composer itself, but a composable lambda takes it when invoked as (Composer, Int).
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

@Suppress("UNCHECKED_CAST")
internal fun aboutRestart(composer: Composer, changed: Int, body: @Composable () -> Unit) {
    (body as (Composer, Int) -> Unit)(composer, changed)
}
