/*
 * The world clock from the start: cities found by search are added once, chosen ones are removed
 * after the sheet, and the list is what the "world" preferences give back after a restart.
 */
package app.kompakt.clock.world

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.kompakt.clock.ClockApp
import app.kompakt.clock.MainActivity
import app.kompakt.clock.model.Cities
import app.kompakt.clock.model.City
import app.kompakt.clock.model.Format
import app.kompakt.clock.model.World
import app.kompakt.clock.ui.Nav
import app.kompakt.clock.ui.Screen
import app.kompakt.clock.ui.addCity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.ZoneId
import java.time.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class WorldClockTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app get() = RuntimeEnvironment.getApplication() as ClockApp

    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    private fun search(text: String) {
        rule.onNodeWithContentDescription("Add a city").performClick()
        rule.onNode(hasSetTextAction()).performTextInput(text)
    }

    @Test fun citiesAreAddedBySearchAndRemovedAfterTheSheet() {
        tap("World clock")
        rule.onNodeWithText("No cities").assertExists()
        search("tok")
        tap("Tokyo")
        // Back on the list, Tokyo shows its own time (this minute or the one before).
        val tokyo = ZonedDateTime.now(ZoneId.of("Asia/Tokyo"))
        val times = listOf(tokyo, tokyo.minusMinutes(1)).map { Format.clock(it.hour, it.minute, false) }
        rule.onNode(hasText(times[0]) or hasText(times[1])).assertExists()
        search("zzzz")
        rule.onNodeWithText("No city found").assertExists()
        rule.onNodeWithContentDescription("Back").performClick()
        search("paris")
        tap("Paris")
        rule.onNodeWithContentDescription("Choose cities").performClick()
        tap("Tokyo")
        tap("Remove 1")
        tap("Remove")
        rule.onNodeWithText("Tokyo").assertDoesNotExist()
        rule.onNodeWithText("Paris").assertExists()
        assertEquals(listOf("Europe/Paris"), World(app).cities.value.map { it.zone })
    }

    @Test fun aPlaceAlreadyListedIsNotAddedAgain() {
        val world = ClockApp.world
        val all = Cities.getAll()
        val tokyo = all.first { it.zone == "Asia/Tokyo" && it.key == "zone" }
        // Tokyo stored under another language's name, and Boston stored before cities had keys.
        world.set(listOf(tokyo.copy(name = "東京"), City("Boston", "America/New_York", "", "")))
        val nav = Nav().apply { open(Screen.World); open(Screen.AddCity) }
        addCity(nav, tokyo)
        assertEquals(Screen.World, nav.top)
        addCity(nav, all.first { it.key == "x:boston" })
        // Osaka shares Tokyo's zone but is another place.
        val osaka = all.first { it.key == "x:osaka" }
        addCity(nav, osaka)
        assertEquals(listOf("東京", "Boston", osaka.name), world.cities.value.map { it.name })
        app.getSharedPreferences("world", 0).edit().putString("list", "[{").commit()
        assertEquals(emptyList<City>(), World(app).cities.value)
    }
}
