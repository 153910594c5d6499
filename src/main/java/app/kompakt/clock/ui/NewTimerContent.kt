/*
 * Composables for the new-timer form, plus several list rows and buttons used across screens. The
 * digit display reads nav.timerDigits, which NewTimerKeypad fills through NavInput and trims
 * through NavAction 5, so the display reflects whatever the keypad last wrote. The other pieces
 * only wire a label to an ScreenNavAction or NavAction id.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.kompakt.clock.R
import app.kompakt.clock.model.Format

// The typed digits as hh:mm:ss, filled from the right.
@Composable
fun NewTimerDigitsDisplay(nav: Nav) {
    // Padding to six places fills from the right: "125" becomes "000125", which splits into "00",
    // "01" and "25".
    val digits = nav.timerDigits.padStart(6, '0')
    val parts = listOf(digits.substring(0, 2), digits.substring(2, 4), digits.substring(4, 6))
    // Total milliseconds from hours, minutes and seconds; for "000125" that is
    // ((0*60+1)*60+25)*1000 = 85_000. Fields are not normalised, so "9900" reads as 99 minutes.
    val total = ((parts[0].toLong() * 60L + parts[1].toLong()) * 60L + parts[2].toLong()) * 1000L
    // Normal weight marks the empty placeholder 00:00:00, and bold is used once any digit is
    // typed.
    val weight = if (nav.timerDigits.isEmpty()) FontWeight.Normal else FontWeight.Bold
    val spoken = Format.words(total)

    val units = listOf(
        stringResource(R.string.unit_hr),
        stringResource(R.string.unit_min),
        stringResource(R.string.unit_sec),
    )

    // Merging descendants gives screen readers the single spoken duration instead of each digit,
    // colon and unit text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp)
            .semantics(mergeDescendants = true) { contentDescription = spoken },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        parts.forEachIndexed { i, part ->
            if (i > 0) {
                Text(
                    ":",
                    fontSize = 52.sp,
                    fontWeight = weight,
                    style = MaterialTheme.typography.titleLarge,
                )
            }

            // Each group stacks its two digits over the matching unit string, picked by index.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = part,
                    fontSize = 52.sp,
                    fontWeight = weight,
                    style = MaterialTheme.typography.titleLarge.tabular(),
                )
                Text(
                    units[i],
                    fontSize = Type.Small,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }
    }
}

@Composable
fun CoffeeRow(nav: Nav) {
    ListRow(
        label = stringResource(R.string.coffee),
        chevron = true,
        onClick = ScreenNavAction(nav, 3),
    )
}

@Composable
fun AddAlarmSquare(nav: Nav) {
    AddSquare(stringResource(R.string.new_alarm), ScreenNavAction(nav, 9))
}

@Composable
fun AddAlarmButton(nav: Nav) {
    BigButton(
        stringResource(R.string.add_alarm),
        primary = true,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 16.dp),
        onClick = ScreenNavAction(nav, 10),
    )
}

@Composable
fun CoffeeLinkRow(nav: Nav) {
    ListRow(
        label = stringResource(R.string.coffee),
        chevron = true,
        onClick = ScreenNavAction(nav, 25),
    )
}

@Composable
fun AboutRow(nav: Nav) {
    ListRow(
        label = stringResource(R.string.about),
        chevron = true,
        onClick = ScreenNavAction(nav, 26),
    )
}

@Composable
fun NewTimerKeypad(nav: Nav) {
    // Digit keys feed NavInput id 1, which appends to nav.timerDigits; the delete key is NavAction
    // 5, which drops the last digit.
    Keypad(NavInput(nav, 1), NavAction(nav, 5), Modifier, 48.dp)
    RowDivider()
}

@Composable
fun TimerLabelRow(nav: Nav) {
    // An empty label shows the label_none string instead, and NavAction 6 opens Screen.TimerLabel.
    ListRow(
        label = stringResource(R.string.label),
        value = nav.timerLabel.ifEmpty { stringResource(R.string.label_none) },
        chevron = true,
        onClick = NavAction(nav, 6),
    )
}

@Composable
fun AddWatchSquare(nav: Nav) {
    // NavAction 13 opens Screen.NewWatch, as does id 14 in AddWatchButton.
    AddSquare(stringResource(R.string.add_a_watch), NavAction(nav, 13))
}

@Composable
fun AddWatchButton(nav: Nav) {
    BigButton(
        stringResource(R.string.add_watch),
        primary = true,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 16.dp),
        onClick = NavAction(nav, 14),
    )
}

@Composable
fun WatchHelpHeader(nav: Nav) {
    // NavAction 15 opens Screen.WatchHelp.
    HeaderButton(stringResource(R.string.help), NavAction(nav, 15))
}

@Composable
fun AddCityButton(nav: Nav) {
    // NavAction 20 has no branch of its own and falls to the else case, which opens
    // Screen.AddCity.
    BigButton(
        stringResource(R.string.add_city),
        primary = true,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 16.dp),
        onClick = NavAction(nav, 20),
    )
}
