package app.kompakt.clock.model

/** A saved world clock — a zone plus a city name and its country. */
data class City(val name: String, val zone: String, val country: String, val key: String)
