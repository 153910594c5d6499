package app.kompakt.clock.model

/** User settings. */
data class Prefs(
    val snoozeMinutes: Int,
    val vibrate: Boolean,
    val timerSound: String?,
    val timeServer: Boolean,
    val leadMs: Int,
    val pips: Boolean,
    val nightLight: Int,
    val nightDark: Boolean,
    val nightNoise: Boolean,
    val nightTurn: Int,
    val noiseLevels: List<Float>,
    val noiseSound: String,
    val noiseMine: List<Float>?,
)
