/*
 * Pins how money, durations and timestamps are formatted, with input read as UTC and output shown
 * in Addis Ababa time.
 */
package com.selnoto.driver.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class FormatTest {
    @Test fun moneyAndDurations() {
        // Cents become birr with a thousands separator, so 123456 gives 1,234.56 ETB, and null
        // gives a dash.
        assertEquals("1,234.56 ETB", Format.etb(123456))
        assertEquals("—", Format.etb(null))
        // 89 gives 1 min and 90 gives 2 min, so minutes are rounded half up. clock takes
        // milliseconds and drops the remainder: 3,725,999 gives 1:02:05, and 65,000 gives 1:05
        // with no hour part.
        assertEquals(listOf("1 min", "2 min"), listOf(89L, 90L).map(Format::minutes))
        assertEquals(listOf("1:02:05", "1:05"), listOf(3_725_999L, 65_000L).map(Format::clock))
    }

    @Test fun datesAreUtcInAndAddisAbabaOut() {
        val d = Format.parseIso("2024-03-10T21:30:00Z")!!
        assertEquals(d, Format.parseIso("2024-03-10T21:30:00.000Z"))
        // Only the Z form is parsed. An explicit offset or a blank string gives null.
        assertNull(Format.parseIso("2024-03-10T21:30:00+03:00") ?: Format.parseIso(" "))
        assertEquals("2024-03-10T21:30:00.000Z", Format.isoOf(d))
        // 21:30 UTC is 00:30 the next day in Addis Ababa at UTC+3, so both the date and the day
        // move to 11 Mar.
        assertEquals("11 Mar, 12:30 AM", Format.dateTime("2024-03-10T21:30:00Z"))
        assertEquals("11 Mar 2024", Format.date("2024-03-10T21:30:00.000Z"))
        assertEquals("2024-03-11", Format.day(d))
        assertEquals("—", Format.dateTime(null))
    }
}
