/*
 * The world clock: the chosen cities with their time now, a choose mode that removes cities after
 * a confirming sheet, and a search over every known city that adds the one tapped. The list, its
 * rows, header actions and sheet buttons are the World* and City* pieces; this file holds the two
 * screens, the city line and row they draw, and the two calls that open the search and add a city.
 */
package app.kompakt.clock.ui

import android.text.format.DateFormat
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.kompakt.clock.ClockApp
import app.kompakt.clock.R
import app.kompakt.clock.model.Cities
import app.kompakt.clock.model.City
import com.calralin.mmd.components.text.TextMMD
import java.time.Instant
import java.time.ZoneId

/** The chosen cities; the pencil starts choose mode, whose header button asks before removing. */
@Composable
fun WorldScreen(nav: Nav) {
    val cities = remember { mutableStateOf(ClockApp.world.cities.value) }
    LaunchedEffect(Unit) { ClockApp.world.cities.collect { cities.value = it } }
    // Keys are name + zone, as WorldCityItems gives them.
    val picked = remember { mutableStateListOf<String>() }
    val editing = remember { mutableStateOf(false) }
    val confirm = remember { mutableStateOf(false) }
    val now = minuteClock()
    val is24 = DateFormat.is24HourFormat(LocalContext.current)
    val choose = stringResource(R.string.world_choose)
    val chosen = ArrayList(cities.value.filter { it.name + it.zone in picked })
    val back: () -> Unit = if (editing.value) WorldEditAction(picked, editing, 0) else nav::back
    // These classes are called inside a composable lambda rather than passed as one.
    val action: @Composable () -> Unit = {
        if (editing.value) WorldHeaderButtons(picked, confirm, 0)() else WorldFooter(choose, nav, cities, editing, 0)()
    }
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            Header(stringResource(R.string.world_clock), back, editing.value, action)
            PagedColumn(Modifier.weight(1f), content = WorldCityItems(cities, nav, picked, now, is24, choose, editing))
        }
        if (confirm.value) {
            val title = pluralStringResource(R.plurals.world_remove_question, chosen.size, chosen.size)
            Sheet(title, null, { confirm.value = false }) { WorldSheetButtons(chosen, confirm, picked, editing, 0)() }
        }
    }
}

/** Every known city matching the search, accent-blind, each with its time; a tap adds it. */
@Composable
fun AddCityScreen(nav: Nav) {
    val query = rememberSaveable { mutableStateOf("") }
    val now = minuteClock()
    val is24 = DateFormat.is24HourFormat(LocalContext.current)
    val all = remember { Cities.getAll() }
    val folded = Cities.fold(query.value.trim())
    val found = remember(all, folded) { all.filter { c -> Cities.searchNames(c).any { folded in it } } }
    Column(Modifier.fillMaxSize()) {
        SearchHeader(query.value, { query.value = it }, stringResource(R.string.world_search), nav::back, true)
        PagedLazyColumn(Modifier.weight(1f), controls = true, content = AddCityItems(found, now, is24, nav))
    }
}

/** A city's name and country, and its time now in [size] and [color]. */
@Composable
fun CityLine(city: City, now: Long, is24: Boolean, color: Color = Color.Black, size: TextUnit = Type.Title) {
    // A zone id that fails to parse shows the phone's time, as AddCityItem does.
    val zone = runCatching { ZoneId.of(city.zone) }.getOrDefault(ZoneId.systemDefault())
    val time = Instant.ofEpochMilli(now).atZone(zone)
    Row(Modifier.fillMaxWidth().padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f).padding(end = 12.dp)) {
            TextMMD(
                Cities.name(city),
                style = MaterialTheme.typography.titleMedium,
                color = color,
                fontSize = Type.Label,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            if (city.country.isNotEmpty()) {
                TextMMD(
                    city.country,
                    style = MaterialTheme.typography.bodyLarge,
                    color = color,
                    fontSize = Type.Small,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
        ClockTime(time.hour, time.minute, is24, size, color = color)
    }
}

/** A city outside choose mode: a long press, spoken as [choose], starts choosing with this city. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CityRow(city: City, now: Long, is24: Boolean, choose: String, onLongClick: () -> Unit) {
    Box(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 80.dp)
            .combinedClickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onLongClickLabel = choose,
                onLongClick = onLongClick,
                onClick = {},
            )
            .semantics(mergeDescendants = true) {}
            .padding(horizontal = Space.Margin),
        contentAlignment = Alignment.CenterStart,
    ) {
        CityRowItem(city, now, is24)
    }
    RowDivider()
}

/** Opens the city search. */
fun addCityScreen(nav: Nav) = NavAction(nav, 19)()

/** Adds [city] unless the same place is listed, then leaves the search. */
fun addCity(nav: Nav, city: City) {
    RowClickAction(9, city, nav)()
}
