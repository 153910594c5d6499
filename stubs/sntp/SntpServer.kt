/*
 * A stand-in for a public SNTP time server (RFC 4330), for runs and tests on a machine without a
 * network. It answers each client request on a UDP port as a stratum-1 server whose clock is this
 * machine's clock plus a chosen offset. Run it with `main(port, offsetMs)`, or from a test with
 * `start(port, offsetMs)` (port 0 takes a free one), and point the app at it with the system
 * property app.kompakt.clock.ntp=localhost:<port> (see model/TimeSync.kt).
 */
package sntp

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket

class SntpServer private constructor(private val socket: DatagramSocket, private val offsetMs: Long) {
    /** The UDP port it answers on. */
    val port: Int get() = socket.localPort

    private val thread = Thread({ serve() }, "sntp").apply { isDaemon = true }

    private fun serve() {
        val request = DatagramPacket(ByteArray(48), 48)
        while (true) {
            try {
                socket.receive(request)
            } catch (e: IOException) {
                return // closed
            }
            val received = System.currentTimeMillis() + offsetMs
            val reply = ByteArray(48)
            reply[0] = 0x24 // LI 0 · VN 4 · Mode 4 (server)
            reply[1] = 1 // stratum 1, a primary server
            reply[3] = (-20).toByte() // precision, about a microsecond
            "LOCL".toByteArray().copyInto(reply, 12) // reference id: a local clock
            stamp(reply, 16, received) // reference time
            request.data.copyInto(reply, 24, 40, 48) // originate time: the client's transmit time
            stamp(reply, 32, received) // receive time
            stamp(reply, 40, System.currentTimeMillis() + offsetMs) // transmit time
            socket.send(DatagramPacket(reply, 48, request.socketAddress))
        }
    }

    /** Stops answering and frees the port. */
    fun close() = socket.close()

    companion object {
        /** Answers on [port] (0: any free port) with this machine's clock plus [offsetMs]. */
        @JvmStatic
        fun start(port: Int, offsetMs: Long): SntpServer =
            SntpServer(DatagramSocket(port), offsetMs).also { it.thread.start() }

        /** Arguments: the port (default 1123) and the offset in milliseconds (default 0). */
        @JvmStatic
        fun main(args: Array<String>) {
            val offsetMs = args.getOrNull(1)?.toLong() ?: 0L
            val server = start(args.getOrNull(0)?.toInt() ?: 1123, offsetMs)
            println("SNTP stand-in on UDP port ${server.port}, $offsetMs ms ahead of this machine")
            server.thread.join()
        }

        /** Writes [ms] (Unix milliseconds) as an NTP timestamp at [at]: seconds since 1900 and a 32-bit fraction. */
        private fun stamp(b: ByteArray, at: Int, ms: Long) {
            val seconds = Math.floorDiv(ms, 1000L) + 2208988800L
            val fraction = Math.floorMod(ms, 1000L) * 4294967296L / 1000
            for (i in 0..3) {
                b[at + i] = (seconds shr (24 - i * 8)).toByte()
                b[at + 4 + i] = (fraction shr (24 - i * 8)).toByte()
            }
        }
    }
}
