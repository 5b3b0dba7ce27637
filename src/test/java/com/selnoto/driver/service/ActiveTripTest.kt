/*
 * Checks ActiveTrip's waiting time and fare at a clock of 130000 ms, that a fixed fare overrides
 * the fare, and that a pending completion ends waiting.
 */
package com.selnoto.driver.service

import com.selnoto.driver.core.model.CompleteBody
import com.selnoto.driver.core.model.DistanceTier
import com.selnoto.driver.core.model.Rates
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ActiveTripTest {
    private val rates = Rates(1_000, 100, 60, 2_000, 0, listOf(DistanceTier(0.0, null, 200)), freeWaitingSec = 30)
    private val trip = ActiveTrip("t1", "C-1", "RIDE", rates, 0, 10_000.0, waitingMs = 60_000, waitingSinceMs = 100_000)

    @Test fun fareUsesRatesAndOpenWaitingUnlessFixed() {
        // The 60000 ms already waited plus the open stretch since 100000, which is 30000 more,
        // gives 90000.
        assertEquals(90_000L, trip.waitingNowMs(130_000))
        assertEquals(1_000 + 2_000 + 60L, trip.fareCents(130_000))
        assertEquals(777L, trip.copy(fixedFareCents = 777).fareCents(130_000))
    }

    @Test fun pendingCompleteEndsWaiting() {
        assertTrue(trip.isWaiting)
        val done = trip.copy(pendingComplete = CompleteBody(10_000.0, 90.0))
        assertFalse(done.isWaiting)
        // The waiting total still counts the open stretch, giving 90000.
        assertEquals(90_000L, done.waitingNowMs(130_000))
    }
}
