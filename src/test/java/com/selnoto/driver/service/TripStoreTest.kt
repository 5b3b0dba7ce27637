/*
 * Exercises the TripStore singleton. begin starts a meter or keeps the current one, onFix adds
 * distance and buffers points, and init reloads state without billing the gap that follows. finish
 * freezes one completion body, and drainPoints empties the buffer oldest first. The @After clear
 * stops one test's trip from leaking into the next.
 */
package com.selnoto.driver.service

import com.selnoto.driver.AppTest
import com.selnoto.driver.main.freshTime
import com.selnoto.driver.main.trip
import org.junit.After
import org.junit.Assert.*
import org.junit.Test

class TripStoreTest : AppTest() {
    // Moving north 100 m per 10 s at 10 m/s.
    private fun fix(i: Int, t0: Long) = Fix(9.0 + i * 0.0009, 38.76, 5f, 10f, t0 + i * 10_000L)

    @After fun clean() = TripStore.clear()

    @Test fun beginMetersAndSurvivesInit() {
        TripStore.begin(trip("t1", startedAt = "2024-01-01T10:00:00Z"))
        // The ISO startedAt string is parsed as UTC into epoch milliseconds.
        assertEquals(1704103200000L, TripStore.active.value!!.startedWallMs)
        val t0 = freshTime()
        TripStore.onFix(fix(0, t0)); TripStore.onFix(fix(1, t0))
        val d = TripStore.active.value!!.distanceMeters
        assertEquals(100.0, d, 1.0)
        TripStore.init(app)
        assertEquals(d, TripStore.active.value!!.distanceMeters, 0.0)
        // After init the next fix starts a fresh segment: the gap is not billed.
        TripStore.onFix(fix(5, t0))
        // Fix 5 lies 400 m past fix 1, yet the distance does not change, because that fix only
        // anchors the new segment.
        assertEquals(d, TripStore.active.value!!.distanceMeters, 0.0)
        TripStore.onFix(fix(6, t0))
        assertEquals(2 * d, TripStore.active.value!!.distanceMeters, 1.0)
        // Beginning the same trip id again keeps the running meter; a different id resets it to
        // zero.
        TripStore.begin(trip("t1"))
        assertEquals(2 * d, TripStore.active.value!!.distanceMeters, 1.0)
        TripStore.begin(trip("t2"))
        assertEquals(0.0, TripStore.active.value!!.distanceMeters, 0.0)
    }

    @Test fun finishFreezesOnceAndStopsMetering() {
        TripStore.begin(trip("t1"))
        val t0 = freshTime()
        TripStore.onFix(fix(0, t0)); TripStore.onFix(fix(1, t0))
        val body = TripStore.finish(5, 9.1, 38.8)!!
        assertEquals(TripStore.active.value!!.distanceMeters, body.distanceMeters, 0.0)
        assertEquals(5, body.passengerRating)
        TripStore.onFix(fix(2, t0))
        // A second finish returns the very same frozen body and ignores its new rating and
        // position, and the fix sent after finishing added no distance.
        assertSame(body, TripStore.finish(1, null, null))
        assertEquals(body.distanceMeters, TripStore.active.value!!.distanceMeters, 0.0)
        TripStore.clear()
        assertNull(TripStore.finish(5, null, null))
    }

    @Test fun drainPointsOldestFirst() {
        TripStore.begin(trip("t1"))
        val t0 = freshTime()
        val lats = (0..3).map { fix(it, t0).also(TripStore::onFix).lat }
        // drainPoints(2) returns the two oldest points and leaves the rest for the next call.
        assertEquals(lats.take(2), TripStore.drainPoints(2).map { it.lat })
        assertEquals(lats.drop(2), TripStore.drainPoints().map { it.lat })
        assertTrue(TripStore.drainPoints().isEmpty())
    }
}
