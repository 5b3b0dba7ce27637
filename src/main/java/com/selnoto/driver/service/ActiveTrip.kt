package com.selnoto.driver.service

import com.selnoto.driver.core.model.CompleteBody
import com.selnoto.driver.core.model.Rates

/**
 * Snapshot of the active trip: total distance, start time, waiting state and
 * any pending completion.
 */
data class ActiveTrip(
    val tripId: String,
    val code: String,
    val kind: String,
    val rates: Rates,
    /** Wall-clock time the trip started. */
    val startedWallMs: Long,
    val distanceMeters: Double = 0.0,
    /** Accumulated waiting in ms (closed segments only). */
    val waitingMs: Long = 0L,
    /** Wall-clock start of the current open waiting segment, or null. */
    val waitingSinceMs: Long? = null,
    /** If set, a Complete has been issued and waiting no longer counts as active. */
    val pendingComplete: CompleteBody? = null,
    /** If set, this fare (cents) is charged instead of the derived one. */
    val fixedFareCents: Long? = null,
) {
    /**
     * False once a Complete is pending, even while a waiting segment is still open.
     */
    val isWaiting: Boolean get() = waitingSinceMs != null && pendingComplete == null

    /**
     * Closed waiting plus the open segment's elapsed time, e.g. 60000 closed with a segment opened
     * 30000 ms ago gives 90000. The open segment still counts here after a pending Complete.
     */
    fun waitingNowMs(now: Long = System.currentTimeMillis()): Long =
        waitingMs + (waitingSinceMs?.let { now - it } ?: 0L)

    /** The fare to display / charge given the accumulated state. A provided
     * [fixedFareCents] always wins. */
    fun fareCents(now: Long = System.currentTimeMillis()): Long =
        fixedFareCents ?: MeterLogic.fareCents(
            baseCents = rates.baseFareCents,
            perKmCents = rates.perKmCents,
            perMinCents = rates.perMinCents,
            minCents = rates.minFareCents,
            meters = distanceMeters,
            waitingSec = waitingNowMs(now) / 1000.0,
            tiers = rates.distanceTiers,
            freeWaitingSec = rates.freeWaitingSec,
        )
}
