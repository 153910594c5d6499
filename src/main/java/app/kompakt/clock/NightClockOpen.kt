/*
 * Opens the night clock from Home's moon button.
 */
package app.kompakt.clock

import android.content.Context
import android.content.Intent
import app.kompakt.clock.night.NightActivity

fun openNightClock(context: Context) = context.startActivity(Intent(context, NightActivity::class.java))
