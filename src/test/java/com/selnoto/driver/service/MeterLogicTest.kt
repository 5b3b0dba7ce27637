/*
 * Checks MeterLogic's pure arithmetic: the fix filter, tiered distance pricing, and the fare with
 * its minimum and free waiting.
 */
package com.selnoto.driver.service

import com.selnoto.driver.core.model.DistanceTier
import org.junit.Assert.assertEquals
import org.junit.Test

class MeterLogicTest {
    /**
     * north is the metres moved north of latitude 9.0, converted at about 111,195 m per degree;
     * sec becomes the fix time in milliseconds.
     */
    private fun f(north: Double, sec: Long, acc: Float = 5f, speed: Float? = 10f) =
        Fix(9.0 + north / 111_195.0, 38.76, acc, speed, sec * 1000)

    @Test fun filtersDropBadFixesAndKeepTheAnchor() {
        val m = MeterLogic()
        assertEquals(0.0, m.onFix(f(500.0, 0, acc = 30f)), 0.0) // inaccurate: not even an anchor
        assertEquals(0.0, m.onFix(f(0.0, 0)), 0.0)
        assertEquals(0.0, m.onFix(f(50.0, 10, speed = 0.5f)), 0.0) // drift
        assertEquals(0.0, m.onFix(f(1000.0, 10)), 0.0) // 100 m/s
        assertEquals(0.0, m.onFix(f(50.0, 0)), 0.0) // no time step
        assertEquals(0.0, m.onFix(f(8.0, 10)), 0.0) // under the 10 m floor
        assertEquals(0.0, m.onFix(f(15.0, 20, acc = 20f)), 0.0) // under its accuracy
        // The 16 m are measured from the anchor at 0 s, so none of the rejected fixes above moved
        // the anchor.
        assertEquals(16.0, m.onFix(f(16.0, 30)), 0.1)
        assertEquals(16.0, m.distanceMeters, 0.1)
    }

    @Test fun distanceTiersBillEachSlice() {
        val tiers = listOf(DistanceTier(5.0, null, 80), DistanceTier(0.0, 5.0, 100))
        // 8 km bills 5 km at 100 plus 3 km at 80, which is 740; 3 km stays in the first tier for
        // 300; with no tiers the flat 500 per km gives 1,500.
        assertEquals(740, MeterLogic.distanceFareCents(999, 8_000.0, tiers))
        assertEquals(300, MeterLogic.distanceFareCents(999, 3_000.0, tiers))
        assertEquals(1_500, MeterLogic.distanceFareCents(500, 3_000.0, emptyList()))
    }

    @Test fun fareNoMeasureMinimumAndFreeWaiting() {
        fun fare(m: Double, waitSec: Double, free: Long = 0) = MeterLogic.fareCents(1_000, 100, 50, 2_000, m, waitSec, null, free)
        assertEquals(0, fare(0.0, 0.0))
        assertEquals(2_000, fare(0.0, 30.0))
        // The expected values fit 1,000 base + 10 km × 100 + (300 − 120) s = 3 min × 50, which is
        // 2,150; 30 s of waiting alone (1,025) is lifted to the 2,000 minimum.
        assertEquals(2_150, fare(10_000.0, 300.0, free = 120))
    }
}
