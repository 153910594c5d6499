/*
 * Builds the list of world cities for the clock: time-zone IDs filtered to real city zones, each
 * named by ICU's exemplar location in the current locale, plus a fixed set of extra cities that
 * share another city's zone. getAll caches that list per locale, and the extras carry keys
 * "x:<id>" while zone cities carry "zone". name and identity use those keys to rename a stored
 * city in the current language. fold and searchNames turn names into case- and accent-free strings
 * for search.
 */
package app.kompakt.clock.model

import android.icu.text.TimeZoneNames
import android.icu.util.TimeZone
import android.icu.util.ULocale
import app.kompakt.clock.ClockApp
import app.kompakt.clock.R
import java.text.Collator
import java.text.Normalizer
import java.time.ZoneId
import java.util.Locale

/** The world's cities, named in the current language and searchable accent-blind. */
object Cities {

    /** Continent areas in `Area/City` IDs, i.e. the real cities. */
    private val regions = setOf(
        "Africa", "America", "Antarctica", "Asia", "Atlantic",
        "Australia", "Europe", "Indian", "Pacific",
    )

    /** Zone IDs under [regions] that name no city. */
    private val notCities = setOf(
        "America/Argentina/ComodRivadavia",
        "Australia/North",
        "Australia/South",
        "Australia/West",
        "Australia/Yancowinna",
        "America/Knox_IN",
        "Antarctica/South_Pole",
    )

    /** A city the zone list lacks, with its English name, its zone and its translated label. */
    private class Extra(val id: String, val english: String, val zone: String, val label: Int)

    /** Cities added to the zone list, each with an English name and a translated label. */
    private val extra = listOf(
        Extra("atlanta", "Atlanta", "America/New_York", R.string.city_atlanta),
        Extra("austin", "Austin", "America/Chicago", R.string.city_austin),
        Extra("baltimore", "Baltimore", "America/New_York", R.string.city_baltimore),
        Extra("boston", "Boston", "America/New_York", R.string.city_boston),
        Extra("charlotte", "Charlotte", "America/New_York", R.string.city_charlotte),
        Extra("cleveland", "Cleveland", "America/New_York", R.string.city_cleveland),
        Extra("dallas", "Dallas", "America/Chicago", R.string.city_dallas),
        Extra("houston", "Houston", "America/Chicago", R.string.city_houston),
        Extra("kansas_city", "Kansas City", "America/Chicago", R.string.city_kansas_city),
        Extra("las_vegas", "Las Vegas", "America/Los_Angeles", R.string.city_las_vegas),
        Extra("memphis", "Memphis", "America/Chicago", R.string.city_memphis),
        Extra("miami", "Miami", "America/New_York", R.string.city_miami),
        Extra("minneapolis", "Minneapolis", "America/Chicago", R.string.city_minneapolis),
        Extra("nashville", "Nashville", "America/Chicago", R.string.city_nashville),
        Extra("new_orleans", "New Orleans", "America/Chicago", R.string.city_new_orleans),
        Extra("orlando", "Orlando", "America/New_York", R.string.city_orlando),
        Extra("philadelphia", "Philadelphia", "America/New_York", R.string.city_philadelphia),
        Extra("pittsburgh", "Pittsburgh", "America/New_York", R.string.city_pittsburgh),
        Extra("portland", "Portland", "America/Los_Angeles", R.string.city_portland),
        Extra("salt_lake_city", "Salt Lake City", "America/Denver", R.string.city_salt_lake_city),
        Extra("san_antonio", "San Antonio", "America/Chicago", R.string.city_san_antonio),
        Extra("san_diego", "San Diego", "America/Los_Angeles", R.string.city_san_diego),
        Extra("san_francisco", "San Francisco", "America/Los_Angeles", R.string.city_san_francisco),
        Extra("seattle", "Seattle", "America/Los_Angeles", R.string.city_seattle),
        Extra("st_louis", "St. Louis", "America/Chicago", R.string.city_st_louis),
        Extra("washington", "Washington, D.C.", "America/New_York", R.string.city_washington),
        Extra("ottawa", "Ottawa", "America/Toronto", R.string.city_ottawa),
        Extra("quebec_city", "Quebec City", "America/Toronto", R.string.city_quebec_city),
        Extra("calgary", "Calgary", "America/Edmonton", R.string.city_calgary),
        Extra("rio_de_janeiro", "Rio de Janeiro", "America/Sao_Paulo", R.string.city_rio_de_janeiro),
        Extra("brasilia", "Brasília", "America/Sao_Paulo", R.string.city_brasilia),
        Extra("guadalajara", "Guadalajara", "America/Mexico_City", R.string.city_guadalajara),
        Extra("barcelona", "Barcelona", "Europe/Madrid", R.string.city_barcelona),
        Extra("edinburgh", "Edinburgh", "Europe/London", R.string.city_edinburgh),
        Extra("manchester", "Manchester", "Europe/London", R.string.city_manchester),
        Extra("birmingham", "Birmingham", "Europe/London", R.string.city_birmingham),
        Extra("munich", "Munich", "Europe/Berlin", R.string.city_munich),
        Extra("frankfurt", "Frankfurt", "Europe/Berlin", R.string.city_frankfurt),
        Extra("hamburg", "Hamburg", "Europe/Berlin", R.string.city_hamburg),
        Extra("milan", "Milan", "Europe/Rome", R.string.city_milan),
        Extra("florence", "Florence", "Europe/Rome", R.string.city_florence),
        Extra("venice", "Venice", "Europe/Rome", R.string.city_venice),
        Extra("naples", "Naples", "Europe/Rome", R.string.city_naples),
        Extra("geneva", "Geneva", "Europe/Zurich", R.string.city_geneva),
        Extra("krakow", "Kraków", "Europe/Warsaw", R.string.city_krakow),
        Extra("gdansk", "Gdańsk", "Europe/Warsaw", R.string.city_gdansk),
        Extra("st_petersburg", "St. Petersburg", "Europe/Moscow", R.string.city_st_petersburg),
        Extra("porto", "Porto", "Europe/Lisbon", R.string.city_porto),
        Extra("nice", "Nice", "Europe/Paris", R.string.city_nice),
        Extra("lyon", "Lyon", "Europe/Paris", R.string.city_lyon),
        Extra("marseille", "Marseille", "Europe/Paris", R.string.city_marseille),
        Extra("rotterdam", "Rotterdam", "Europe/Amsterdam", R.string.city_rotterdam),
        Extra("antwerp", "Antwerp", "Europe/Brussels", R.string.city_antwerp),
        Extra("cape_town", "Cape Town", "Africa/Johannesburg", R.string.city_cape_town),
        Extra("abu_dhabi", "Abu Dhabi", "Asia/Dubai", R.string.city_abu_dhabi),
        Extra("doha", "Doha", "Asia/Qatar", R.string.city_doha),
        Extra("mumbai", "Mumbai", "Asia/Kolkata", R.string.city_mumbai),
        Extra("new_delhi", "New Delhi", "Asia/Kolkata", R.string.city_new_delhi),
        Extra("bengaluru", "Bengaluru", "Asia/Kolkata", R.string.city_bengaluru),
        Extra("chennai", "Chennai", "Asia/Kolkata", R.string.city_chennai),
        Extra("beijing", "Beijing", "Asia/Shanghai", R.string.city_beijing),
        Extra("shenzhen", "Shenzhen", "Asia/Shanghai", R.string.city_shenzhen),
        Extra("guangzhou", "Guangzhou", "Asia/Shanghai", R.string.city_guangzhou),
        Extra("osaka", "Osaka", "Asia/Tokyo", R.string.city_osaka),
        Extra("kyoto", "Kyoto", "Asia/Tokyo", R.string.city_kyoto),
        Extra("busan", "Busan", "Asia/Seoul", R.string.city_busan),
        Extra("hanoi", "Hanoi", "Asia/Bangkok", R.string.city_hanoi),
        Extra("canberra", "Canberra", "Australia/Sydney", R.string.city_canberra),
        Extra("gold_coast", "Gold Coast", "Australia/Brisbane", R.string.city_gold_coast),
        Extra("wellington", "Wellington", "Pacific/Auckland", R.string.city_wellington),
        Extra("jerusalem", "Jerusalem", "Asia/Jerusalem", R.string.city_jerusalem),
        Extra("mecca", "Mecca", "Asia/Riyadh", R.string.city_mecca),
    )

    /**
     * Asks ICU for the exemplar location name of the canonical form of the zone, keeping the given
     * ID when no canonical one exists. A thrown error or a blank result falls back to idName, so
     * "America/Los_Angeles" still yields "Los Angeles".
     */
    fun zoneName(zone: String, locale: Locale): String {
        val exemplar = runCatching {
            TimeZoneNames.getInstance(ULocale.forLocale(locale))
                .getExemplarLocationName(TimeZone.getCanonicalID(zone) ?: zone)
        }.getOrNull()
        // isNullOrBlank covers both a failed lookup (null from getOrNull) and an empty ICU answer.
        return if (exemplar.isNullOrBlank()) idName(zone) else exemplar
    }

    /**
     * Maps the zone to its ICU region code and then to that country's name in the default locale.
     */
    fun country(zone: String): String = runCatching {
        val region = TimeZone.getRegion(zone)
        // "001" is the world region, which belongs to no country, so it gets an empty string like
        // a missing region; any exception also ends as "" through getOrDefault.
        if (region == "001" || region.isNullOrEmpty()) ""
        else Locale("", region).displayCountry
    }.getOrDefault("")

    /** Everything the search must see through: case, accents, `ł` has no decomposition. */
    internal fun fold(s: String): String =
        Normalizer.normalize(s.lowercase(Locale.getDefault()), Normalizer.Form.NFD)
            .replace("\\p{M}+".toRegex(), "").replace('ł', 'l')

    /**
     * Holds the locale the list was built for together with the list itself, so a change of
     * default locale forces a rebuild.
     */
    private var built: Pair<Locale, List<City>>? = null
    fun getAll(): List<City> {
        val locale = Locale.getDefault()
        val hit = built
        // A cached list is only reused when its locale equals the current one.
        if (hit != null && hit.first == locale) return hit.second
        val known = ZoneId.getAvailableZoneIds()
        // A zone is kept when its first segment is a listed continent area, it has a slash, it is
        // not in notCities, and its last segment has a character that is not uppercase.
        // "Europe/Paris" passes, while "Etc/UTC" fails on the area check.
        val real = known.filter { id ->
            val area = id.substringBefore('/', id)
            area in regions && '/' in id && id !in notCities &&
                id.substringAfterLast('/').any { !it.isUpperCase() }
        }
        // Zones whose exemplar name and country are equal collapse here, and the first one in the
        // ID list is kept.
        val all = real.map { zone -> City(zoneName(zone, locale), zone, country(zone), "zone") }
            .distinctBy { it.name to it.country }.toMutableList()
        for (city in extra) {
            // An extra whose zone is unknown to java.time is skipped, so no city points at a zone
            // that cannot be resolved.
            if (city.zone !in known) continue
            all += City(
                ClockApp.context.getString(city.label, *arrayOf<Any>()),
                city.zone, country(city.zone), "x:${city.id}"
            )
        }
        // The collator orders names by the locale's rules, so accented names sort beside their
        // base letters rather than after "z".
        val collator = Collator.getInstance(locale)
        // The second dedup runs after the extras are appended, so an extra whose label and country
        // equal a zone city's is dropped and the zone city stays.
        val sorted = all.distinctBy { it.name to it.country }
            .sortedWith { a, b -> collator.compare(a.name, b.name) }
        // The cache is written only after the full list is sorted, so a reader never gets a
        // half-built list from built.
        built = locale to sorted
        return sorted
    }

    /** Display name in the current language: the zone's exemplar name or an extra city's translated label. */
    fun name(c: City): String {
        // The identity decides the naming route: zone cities are renamed from ICU, extras from
        // their string resource, and anything else keeps its stored name.
        val id = identity(c)
        if (id == "zone") return zoneName(c.zone, Locale.getDefault())
        // An id that matches no extra, or a null identity, falls through to the stored c.name.
        return id?.let { extra.firstOrNull { e -> e.id == it } }
            ?.let { ClockApp.context.getString(it.label, *arrayOf<Any>()) }
            ?: c.name
    }

    /** Readable name from the last part of a zone ID. */
    internal fun idName(zone: String) = zone.substringAfterLast('/').replace('_', ' ').replace("St ", "St. ")

    /** "zone" for a zone city, an extra city's id, or null when the city matches neither. */
    internal fun identity(c: City): String? = when {
        // The key is checked first, and only a city whose key is neither "zone" nor "x:"-prefixed
        // reaches the name comparisons.
        c.key == "zone" -> "zone"
        c.key.startsWith("x:") -> c.key.removePrefix("x:")
        // A name that differs from both the ID-derived name and the English exemplar is matched to
        // an extra by its English name and zone. For name "Boston" with zone "America/New_York",
        // both "New York" checks differ, so the extra "boston" is found; no match gives null.
        c.name != idName(c.zone) &&
            c.name != zoneName(c.zone, Locale.ENGLISH) ->
            extra.firstOrNull { it.english == c.name && it.zone == c.zone }?.id
        else -> "zone"
    }

    /**
     * Returns the folded display name and the folded English name, so a search in either language
     * finds the city.
     */
    fun searchNames(city: City): List<String> {
        // For zone cities the English form comes from the zone ID, for example "Asia/Kolkata"
        // gives "Kolkata".
        val english = if (city.key == "zone") idName(city.zone) else {
            val id = city.key.takeIf { it.startsWith("x:") }?.removePrefix("x:")
            // A key without the "x:" prefix leaves id null, no extra matches, and the stored name
            // serves as the English form.
            extra.firstOrNull { it.id == id }?.english ?: city.name
        }
        // Both entries pass through fold, so "Kraków" is searchable as "krakow"; when the label
        // and the English name agree, the two entries are identical.
        return listOf(fold(city.name), fold(english))
    }
}
