/*
 * The rules the reference watch and the watch checks rest on: the SNTP offset measured against the
 * stand-in server, and a tap turned into a watch's offset and then into words. TimeSync and the
 * stand-in are instrumented, so both read Robolectric's clock, which the test moves.
 */
package app.kompakt.clock.watch

import android.os.SystemClock
import androidx.compose.runtime.mutableStateOf
import app.kompakt.clock.ClockApp
import app.kompakt.clock.model.Check
import app.kompakt.clock.ui.describe
import app.kompakt.clock.ui.describeRate
import app.kompakt.clock.ui.watchCheckScreenTapped
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystem
import org.robolectric.shadows.ShadowSystemClock
import sntp.SntpServer
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.kompakt.clock.model.TimeSync", "sntp."])
class WatchRulesTest {
    private val sync get() = ClockApp.instance.sync

    /** A server that sends each request back as it came, a client packet and no time. */
    private val echo = DatagramSocket(0).also { socket ->
        Thread {
            val p = DatagramPacket(ByteArray(48), 48)
            runCatching { while (true) socket.receive(p).also { socket.send(p) } }
        }.apply { isDaemon = true }.start()
    }

    @After fun stop() {
        echo.close()
        System.clearProperty("app.kompakt.clock.ntp")
    }

    private fun check(vararg ports: Int) {
        System.setProperty("app.kompakt.clock.ntp", ports.joinToString(",") { "localhost:$it" })
        runBlocking { sync.check() }
    }

    /** Within 50 ms: the clock may move on a little of its own while the test runs. */
    private fun near(expected: Long, actual: Long) = assertEquals(expected.toDouble(), actual.toDouble(), 50.0)

    @Test fun syncTakesTheOffsetOfTheFirstServerThatAnswersAndKeepsItWhenNoneDoes() {
        val server = SntpServer.start(0, 2500)
        check(echo.localPort, server.port)
        server.close()
        near(2500, sync.state.value.offsetMs!!)
        assertFalse(sync.state.value.failed)
        assertFalse(sync.stale)
        near(ShadowSystem.currentTimeMillis() + 2500, sync.now())

        check(echo.localPort)
        assertTrue(sync.state.value.failed)
        near(2500, sync.state.value.offsetMs!!)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31))
        assertTrue(sync.stale)
        ClockApp.instance.settings.update { it.copy(timeServer = false) }
        near(ShadowSystem.currentTimeMillis(), sync.now())
    }

    @Test fun aTapGivesTheOffsetFromTheNearestWholeMinute() {
        val result = mutableStateOf<Check?>(null)
        // Tapped at 57.5 s past a minute: the watch showed the next minute, so it is 2.5 s fast.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.floorMod(57_500 - sync.now(), 60_000L)))
        val fast = sync.now()
        watchCheckScreenTapped(true, result, SystemClock.uptimeMillis())
        near(fast, result.value!!.at)
        near(2500, result.value!!.offsetMs)
        assertTrue(result.value!!.set)
        // A touch at 4 s past the minute, handled 300 ms later: 4 s slow.
        ShadowSystemClock.advanceBy(Duration.ofMillis(6_800))
        val slow = sync.now()
        watchCheckScreenTapped(false, result, SystemClock.uptimeMillis() - 300)
        near(slow - 300, result.value!!.at)
        near(-4000, result.value!!.offsetMs)
        assertFalse(result.value!!.set)

        assertEquals("2.5 s fast", describe(2500))
        assertEquals("4.0 s slow", describe(-4000))
        assertEquals("On time", describe(-49))
        assertEquals("+12.0 s/day", describeRate(11.98))
        assertEquals("−0.1 s/day", describeRate(-0.06))
        assertEquals("0.0 s/day", describeRate(-0.04))
    }
}
