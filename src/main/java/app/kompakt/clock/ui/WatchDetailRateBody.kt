/*
 * Draws the headline of a watch's detail screen and the explanatory lines below it. When a rate is
 * given, it shows the signed rate with its unit, then the span covered by the watch's run and its
 * estimated current offset. Otherwise it shows a prompt that depends on whether the passed run
 * list holds any checks. The offset estimate extends the last measured offset using the watch's
 * own rate and the supplied now timestamp, both in milliseconds.
 */
package app.kompakt.clock.ui

import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.kompakt.clock.R
import app.kompakt.clock.model.Check
import app.kompakt.clock.model.MyWatch
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToLong

@Composable
internal fun WatchDetailRateBody(rate: Double?, run: List<Check>, watch: MyWatch, now: Long) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = Space.Margin, top = 22.dp, end = Space.Margin, bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null rate means no drift figure yet: an empty run selects the not-checked message,
        // otherwise the check-later message is shown.
        if (rate == null) {
            Text(
                text = stringResource(if (run.isEmpty()) R.string.not_checked_yet else R.string.check_later),
                fontSize = Type.Title,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge,
            )
        } else {
            // Merged semantics let the number and the unit be read as one phrase by accessibility
            // services.
            Row(
                modifier = Modifier.semantics(mergeDescendants = true) {},
                verticalAlignment = Alignment.Bottom,
            ) {
                // Values from -0.05 to 0.05 inclusive get no sign; for example, -0.04 shows as 0.0
                // and -0.06 as −0.1. The minus is a typographic minus sign, not a hyphen.
                val sign = when {
                    rate < -0.05 -> "−"
                    rate > 0.05 -> "+"
                    else -> ""
                }
                // Only the magnitude is formatted, to one decimal in the default locale, so the
                // decimal separator follows the user's locale.
                Text(
                    text = sign + String.format(Locale.getDefault(), "%.1f", abs(rate)),
                    modifier = Modifier.alignByBaseline(),
                    fontSize = 60.sp,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleLarge.tabular(),
                )
                Text(
                    text = " " + stringResource(R.string.rate_unit),
                    modifier = Modifier.alignByBaseline(),
                    fontSize = Type.Label,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
        // Lines under the headline: the measured span and where the
        // watch stands now, or what to do next when there is no rate.
        val lines = when {
            rate != null -> {
                val span = watch.run
                // Span in days from the first to the last check of the watch's own run, not the
                // run parameter. 8.64E7 is milliseconds per day, so checks 36 hours apart give
                // 1.5, and fewer than two checks give 0.
                val days = if (span.size < 2) 0.0 else (span.last().at - span.first().at) / 8.64E7
                val locale = Locale.getDefault()
                // Rounded to one decimal and formatted as a wide ICU day measure; if ICU
                // formatting throws, a plain "%.1f d" string is used instead.
                val spanText = runCatching {
                    MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.WIDE)
                        .format(Measure(Math.round(10 * days) / 10.0, MeasureUnit.DAY))
                }.getOrElse { String.format(locale, "%.1f d", days) }
                // run.size drives both the plural form and the number shown.
                val measured = stringResource(R.string.over_time, spanText) +
                        " · " + pluralStringResource(R.plurals.checks_count, run.size, run.size)
                // Current offset: the last measured offset plus the drift since then.
                val last = watch.run.lastOrNull()
                // Treats watch.rate as seconds per day. Example: rate 2.0, last check 12 hours ago
                // with offset 500 ms gives 2.0*1000*43200000/86400000 = 1000, so the estimate is
                // 1500 ms. Without a watch rate, the last offset is shown as it is.
                val offset = if (last == null) {
                    null
                } else {
                    val watchRate = watch.rate
                    if (watchRate != null) {
                        (watchRate * 1000 * (now - last.at) / 86400000L).roundToLong() + last.offsetMs
                    } else {
                        last.offsetMs
                    }
                }
                // Having no last check falls back to 0 ms.
                val offsetMs = offset ?: 0L
                val offsetText = describe(offsetMs)
                // Offsets under 50 ms either way are shown bare; from 50 ms on they are wrapped in
                // the now-about phrase.
                listOf(
                    measured,
                    if (abs(offsetMs) >= 50L) stringResource(R.string.now_about, offsetText) else offsetText,
                )
            }
            // No rate and no checks gives a single setup hint. No rate but existing checks gives
            // the last check's offset plus a reminder to check again.
            run.isEmpty() -> listOf(stringResource(R.string.set_then_tap))
            else -> listOf(
                stringResource(R.string.at_last_check, describe(run.last().offsetMs)),
                stringResource(R.string.check_in_6h),
            )
        }
        // Each line gets its own text, capped at 300 dp wide and centred.
        for (line in lines) {
            Text(
                text = line,
                modifier = Modifier
                    .padding(top = 6.dp)
                    .widthIn(max = 300.dp),
                fontSize = Type.Label,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}
