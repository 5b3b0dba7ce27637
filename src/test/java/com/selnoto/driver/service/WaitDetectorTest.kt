/*
 * Checks WaitDetector, which returns the waiting milliseconds to count for each fix. It counts
 * nothing until a slow stretch, here under 5 km/h, has lasted 60 s. It then counts the whole
 * stretch at once, and after that each further gap, capped at MAX_GAP_MS.
 */
package com.selnoto.driver.service

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class WaitDetectorTest {
    private fun f(sec: Long, speed: Float?, north: Double = 0.0, acc: Float = 5f) =
        Fix(9.0 + north / 111_195.0, 38.76, acc, speed, sec * 1000)

    @Test fun slowStretchCountsFromItsStartCappedUntilMoving() {
        val w = WaitDetector(5 / 3.6, 60_000)
        assertEquals(0L, w.onFix(f(0, 0.5f)))
        assertEquals(0L, w.onFix(f(30, 0.5f)))
        assertFalse(w.waiting)
        assertEquals(60_000L, w.onFix(f(60, 0.5f)))
        assertTrue(w.waiting)
        assertEquals(5_000L, w.onFix(f(65, 0.5f)))
        // The 335 s gap since the previous fix is capped rather than counted in full.
        assertEquals(WaitDetector.MAX_GAP_MS, w.onFix(f(400, 0.5f)))
        assertEquals(0L, w.onFix(f(410, 10f)))
        assertFalse(w.waiting)
    }

    @Test fun speedFromPositionsIgnoringInaccurateFixes() {
        val w = WaitDetector(5 / 3.6, 60_000)
        assertEquals(0L, w.onFix(f(0, null)))
        // With no reported speed, speed comes from the distance between fixes. The first fix has
        // nothing to compare with, so the stretch starts at the 60 s fix and reaches 60 s at the
        // 120 s fix. The 5 km jump with 50 m accuracy is ignored.
        assertEquals(0L, w.onFix(f(60, null, north = 10.0)))
        assertEquals(0L, w.onFix(f(90, null, north = 5_000.0, acc = 50f)))
        assertEquals(60_000L, w.onFix(f(120, null, north = 20.0)))
        assertEquals(0L, w.onFix(f(130, null, north = 220.0)))
        assertFalse(w.waiting)
    }
}
