/*
 * Derives a watch's drift from its checks. run keeps the checks from the latest setting onward,
 * and rate fits a least-squares line through their offsets.
 */
package app.kompakt.clock.model

/** A watch tracked against the clock: its checks and the rate derived from them. */
data class MyWatch(
    val id: Int,
    val name: String,
    val checks: List<Check>,
) {
    /** The checks since the last one that set the watch. */
    val run get() = checks.indexOfLast { it.set }.let { if (it >= 0) checks.drop(it) else checks }

    /**
     * Gives the slope of offset seconds against days. For example, offsets of 0 s and 2 s one day
     * apart give 2.0. It returns null with fewer than two checks, a span under six hours, or no
     * spread in time.
     */
    val rate: Double? get() {
        val run = run
        if (run.size < 2 || run.last().at - run.first().at < 21_600_000) return null   // 6h before judging.
        val x0 = run.first().at
        val x = run.map { (it.at - x0) / 86_400_000.0 }     // days into the run
        val y = run.map { it.offsetMs / 1000.0 }              // seconds of offset
        val mx = x.average()
        val my = y.average()
        var sxx = 0.0
        var sxy = 0.0
        for (i in x.indices) {
            sxx += (x[i] - mx) * (x[i] - mx)
            sxy += (x[i] - mx) * (y[i] - my)
        }
        if (sxx == 0.0) return null
        return sxy / sxx   // seconds per day
    }
}
