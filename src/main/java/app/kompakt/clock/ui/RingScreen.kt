/*
 * The ring screen: RingScreen follows Ringer's ringing list and shows the first ring through
 * RingFace, the time it rang in large figures, what rings (its label, else Alarm or Timer; a timer
 * also shows its length) and how many more wait behind it. Its buttons are RingButtonAction 0
 * (Snooze, alarms only), 1 (Restart, timers only) and 2 (Stop).
 */
package app.kompakt.clock.ui

import android.text.format.DateFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.kompakt.clock.R
import app.kompakt.clock.model.Format
import app.kompakt.clock.ring.Ring
import app.kompakt.clock.ring.RingButtonAction
import app.kompakt.clock.ring.Ringer
import com.calralin.mmd.components.text.TextMMD
import java.time.Instant
import java.time.ZoneId

/** The first ringing alarm or timer, or nothing once the list is empty. */
@Composable
fun RingScreen() {
    val ringing by Ringer.ringing.collectAsState()
    val ring = ringing.firstOrNull() ?: return
    RingFace(ring, ringing.size, RingButtonAction(ring, 0), RingButtonAction(ring, 1),
        RingButtonAction(ring, 2))
}

/**
 * One ring, black on white: the time it rang, what rings, and a "+n" when [number] rings in all,
 * over the buttons. An alarm offers [onSnooze], a timer [onRestart]; both offer [onStop].
 */
@Composable
fun RingFace(ring: Ring, number: Int, onSnooze: () -> Unit, onRestart: () -> Unit, onStop: () -> Unit) {
    val rang = Instant.ofEpochMilli(ring.at).atZone(ZoneId.systemDefault())
    val alarm = ring.kind == Ring.Kind.Alarm
    Column(
        Modifier.fillMaxSize().background(Color.White).padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Spacer(Modifier.weight(1f))
        ClockTime(rang.hour, rang.minute, DateFormat.is24HourFormat(LocalContext.current), 64.sp, bold = true)
        TextMMD(
            ring.label.ifEmpty { stringResource(if (alarm) R.string.alarm else R.string.timer) },
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        // A timer also says how long it ran, so a restart is known to be the same length.
        if (!alarm) TextMMD(Format.length(ring.total), style = MaterialTheme.typography.titleMedium)
        // The others ringing at the same time come up, one by one, once this one ends.
        if (number > 1) TextMMD("+${number - 1}", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.weight(1f))
        if (alarm) BigButton(stringResource(R.string.snooze), primary = true, onClick = onSnooze)
        else BigButton(stringResource(R.string.restart), primary = true, onClick = onRestart)
        BigButton(stringResource(R.string.stop), onClick = onStop)
    }
}
