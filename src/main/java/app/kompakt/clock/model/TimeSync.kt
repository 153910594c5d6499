/*
 * Estimates how far the phone's wall clock is off from network time and publishes the result as a
 * StateFlow. check runs ask on the IO dispatcher up to four times per server and stops at the
 * first server that answers. now adds the stored offset only while the timeServer setting is on,
 * and stale says when a new check is due.
 */
package app.kompakt.clock.model

import android.os.SystemClock
import android.util.Log
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 *  Measures the phone clock's offset against public time servers over SNTP. Each server is asked
 *  four times and the reply with the shortest round trip wins.
 */
class TimeSync(val settings: Settings) {
    data class State(
        val offsetMs: Long? = null,
        val checkedAt: Long = 0, // elapsedRealtime
        val roundTripMs: Long = 0,
        val checking: Boolean = false,
        val failed: Boolean = false,
    )

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    /** Forgets the last reading, as after the phone's clock or time zone was changed. */
    fun reset() {
        _state.value = State()
    }

    /** One SNTP exchange with [host]: the clock offset and the round trip, both in milliseconds. */
    private fun ask(host: String): Pair<Long, Long> {
        // The two-second timeout makes a lost reply throw from receive, which check catches and
        // counts as one failed attempt.
        DatagramSocket().use { socket ->
            socket.soTimeout = 2000
            val server = InetAddress.getByName(host.substringBefore(':'))
            val packet = ByteArray(48)
            packet[0] = 0x23 // LI 0 · VN 4 · Mode 3 (client)
            val wallSend = System.currentTimeMillis()
            val elapsedSend = SystemClock.elapsedRealtimeNanos()
            // NTP time: seconds since 1900 and a 32-bit binary fraction
            var seconds = wallSend / 1000 + 2208988800L
            // Milliseconds become a fraction of 2^32, so 500 ms gives 2147483648, which is half a
            // second.
            var fraction = (wallSend % 1000) * 4294967296L / 1000
            // Both fields are written big-endian, most significant byte first, into the transmit
            // timestamp at bytes 40 to 47.
            for (i in 0..3) packet[40 + i] = (seconds shr (24 - i * 8)).toByte() // our transmit time
            for (i in 0..3) packet[44 + i] = (fraction shr (24 - i * 8)).toByte()
            socket.send(DatagramPacket(packet, packet.size, server, host.substringAfter(':', "123").toInt()))
            val reply = DatagramPacket(ByteArray(48), 48)
            socket.receive(reply)
            // The receive time is wallSend plus monotonic elapsed time, so a change to the wall
            // clock during the exchange does not skew it.
            val wallRecv = wallSend + (SystemClock.elapsedRealtimeNanos() - elapsedSend) / 1_000_000.0

            // The NTP timestamp at offset, as Unix milliseconds.
            fun stamp(offset: Int): Double {
                var s = 0L
                var f = 0L
                for (i in 0..3) s = (s shl 8) or (reply.data[offset + i].toLong() and 0xFF)
                for (i in 0..3) f = (f shl 8) or (reply.data[offset + 4 + i].toLong() and 0xFF)
                return (s - 2208988800L) * 1000 + f * 1000 / 4294967296.0
            }

            val b = reply.data
            // Mode 4 (server) or 5 (broadcast)
            check((b[0].toInt() and 0x07) in 4..5) { "not a server reply" }
            val stratum = b[1].toInt() and 0xFF
            check(stratum in 1..15) { "unsynchronised server" }
            val t1 = wallSend.toDouble() // our transmit time, by our clock
            val t4 = wallRecv // our receive time, by our clock
            val t2 = stamp(32) // server's receive time
            val t3 = stamp(40) // server's transmit time
            // For example, t1 1000, t2 1600, t3 1601 and t4 1010 give an offset of (600 + 591) / 2
            // = 595.5, which rounds to 596, and a latency of 10 − 1 = 9.
            val offset = Math.round((t2 - t1 + (t3 - t4)) / 2)
            val latency = Math.round((t4 - t1) - (t3 - t2)).coerceAtLeast(0) // round trip, less the server's own time
            return offset to latency
        }
    }

    /** Asks the servers in turn, if the time server is enabled, and keeps the first usable result. */
    suspend fun check() {
        // The checking flag keeps overlapping calls from starting a second round.
        if (!settings.now.timeServer || _state.value.checking) return
        _state.value = _state.value.copy(checking = true, failed = false)
        val reading = withContext(Dispatchers.IO) {
            for (server in SERVERS) {
                (1..4).mapNotNull {
                    runCatching { ask(server) }
                        .onFailure { Log.i("ClockSync", "$server: $it") }
                        .getOrNull()
                }.minByOrNull { it.second }?.let { return@withContext it }
            }
            null
        }
        // On failure the previous offset and checkedAt are kept. On success a fresh State also
        // clears checking and failed.
        _state.value = if (reading == null) _state.value.copy(checking = false, failed = true)
        else State(reading.first, checkedAt = SystemClock.elapsedRealtime(), roundTripMs = reading.second)
    }

    /** No offset yet, or the last one is more than half an hour old. */
    val stale get() = _state.value.let {
        it.offsetMs == null || SystemClock.elapsedRealtime() - it.checkedAt > 30 * 60_000
    }

    /** The phone's clock, corrected by the measured offset when the time server is enabled. */
    fun now(): Long = System.currentTimeMillis() + (if (settings.now.timeServer) _state.value.offsetMs ?: 0L else 0L)

    companion object {
        /**
         * The system property app.kompakt.clock.ntp, a comma-separated list of host:port, puts other
         * servers in place of the public ones (runs and tests point it at stubs/sntp/SntpServer).
         */
        val SERVERS get() = System.getProperty("app.kompakt.clock.ntp")?.split(',')
            ?: listOf("time.cloudflare.com", "pool.ntp.org")
    }
}
