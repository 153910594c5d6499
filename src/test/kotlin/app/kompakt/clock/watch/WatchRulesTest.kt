/*
 * The rules the reference watch and the watch checks rest on: the SNTP offset measured against the
 * stand-in server, none asked with the time server off, and a tap turned into a watch's offset and
 * then into words. TimeSync and the stand-in are instrumented, so both read Robolectric's clock,
 * which the test moves.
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

    /** The servers the run points at (surefire's default), put back after the test. */
    private val servers: String? = System.getProperty("app.kompakt.clock.ntp")

    @After fun stop() {
        echo.close()
        if (servers == null) System.clearProperty("app.kompakt.clock.ntp")
        else System.setProperty("app.kompakt.clock.ntp", servers)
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
        // With the time server off, the clock is the phone's and no server is asked.
        ClockApp.instance.settings.update { it.copy(timeServer = false) }
        near(ShadowSystem.currentTimeMillis(), sync.now())
        val live = SntpServer.start(0, 2500)
        check(live.port)
        live.close()
        assertTrue(sync.state.value.failed)
    }

    @Test fun aLateHandledTapCountsFromItsTouchAndRatesRound() {
        val result = mutableStateOf<Check?>(null)
        // A touch at 4 s past the minute, handled 300 ms later: 4 s slow.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.floorMod(4_300 - sync.now(), 60_000L)))
        val slow = sync.now()
        watchCheckScreenTapped(false, result, SystemClock.uptimeMillis() - 300)
        near(slow - 300, result.value!!.at)
        near(-4000, result.value!!.offsetMs)
        assertFalse(result.value!!.set)

        assertEquals("4.0 s slow", describe(-4000))
        assertEquals("−0.1 s/day", describeRate(-0.06))
        assertEquals("0.0 s/day", describeRate(-0.04))
    }
}
