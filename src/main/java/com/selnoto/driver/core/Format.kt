/*
 * Pure string helpers for display and for wire timestamps: money arrives as integer cents,
 * distances as meters, durations as seconds or milliseconds. All output uses Locale.US so
 * separators stay the same whatever the app language; calendar output is shown in Addis Ababa time
 * while parsing and isoOf work in UTC.
 */
package com.selnoto.driver.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Display formatting. Money is integer cents → "1,234.00 ETB". */
object Format {
    fun etb(cents: Long?): String =
        if (cents == null) "—" else "%,.2f ETB".format(Locale.US, cents / 100.0)

    fun etbPlain(cents: Long): String = "%,.2f".format(Locale.US, cents / 100.0)

    fun km(meters: Double): String = "%.2f km".format(Locale.US, meters / 1000.0)
    fun km(meters: Long): String = km(meters.toDouble())

    /**
     * Rounds to the nearest minute: 89 s gives 119 / 60 = 1 min, 90 s gives 2 min.
     */
    fun minutes(sec: Long): String = "${(sec + 30) / 60} min"

    fun clock(ms: Long): String {
        val total = ms / 1000
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        // Hours appear only from one hour up: 3,725,000 ms gives 1:02:05, 125,000 ms gives 2:05.
        return if (h > 0) "%d:%02d:%02d".format(Locale.US, h, m, s)
        else "%d:%02d".format(Locale.US, m, s)
    }

    private val ADDIS: TimeZone = TimeZone.getTimeZone("Africa/Addis_Ababa")

    /** Parse a UTC ISO timestamp, with or without milliseconds. */
    fun parseIso(iso: String?): Date? {
        if (iso.isNullOrBlank()) return null
        val patterns = listOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'")
        for (p in patterns) {
            try {
                // The millisecond pattern is tried first; a failure on either is swallowed and the
                // next one tried, so a timestamp carrying an offset instead of Z returns null.
                val f = SimpleDateFormat(p, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                return f.parse(iso)
            } catch (_: Throwable) {
            }
        }
        return null
    }

    fun dateTime(iso: String?): String {
        val d = parseIso(iso) ?: return "—"
        return SimpleDateFormat("d MMM, h:mm a", Locale.US).apply { timeZone = ADDIS }.format(d)
    }

    fun date(iso: String?): String {
        val d = parseIso(iso) ?: return "—"
        return SimpleDateFormat("d MMM yyyy", Locale.US).apply { timeZone = ADDIS }.format(d)
    }

    /** "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" in UTC for a Date / now. */
    fun isoNow(): String = isoOf(Date())
    fun isoOf(d: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.format(d)

    /** The yyyy-MM-dd date in Addis Ababa time. */
    fun day(d: Date): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = ADDIS }.format(d)
}
