package com.selnoto.driver.service

import com.selnoto.driver.core.model.DistanceTier
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** GPS distance meter: drops inaccurate fixes (>25 m), stationary drift,
 *  implausibly fast hops (~55 m/s) and jitter-sized hops (floor 10 m).
 *  Pure (no Android deps). */
class MeterLogic(var distanceMeters: Double = 0.0) {
    private var anchor: Fix? = null

    /** Forget the last accepted fix so the next one starts a fresh segment. */
    fun resetAnchor() { anchor = null }

    fun onFix(f: Fix): Double {
        if (f.accuracyM > MAX_ACCURACY_M) return 0.0
        // The first accurate fix only sets the anchor and adds no distance. Distance is always
        // measured from the last accepted fix.
        val a = anchor ?: run { anchor = f; return 0.0 }
        if (f.speedMps != null && f.speedMps < MIN_SPEED_MPS) return 0.0   // stationary drift
        val d = haversine(a.lat, a.lng, f.lat, f.lng)
        val dt = (f.timeMs - a.timeMs) / 1000.0
        // A zero or negative time step (duplicate or out-of-order fix) is rejected, which also
        // avoids dividing by zero. A rejected hop leaves the anchor in place, so the next fix is
        // measured across the whole gap.
        if (dt <= 0.0 || d / dt > MAX_SPEED_MPS) return 0.0
        // Jitter/dwell reject (never below the 10 m stationary floor).
        if (d < maxOf(MIN_STEP_M, f.accuracyM.toDouble())) return 0.0
        // The anchor moves only when a step is accepted, so short steps add up. For example, three
        // 4 m moves give 12 m from the anchor, and the third one is counted.
        distanceMeters += d
        anchor = f
        return d
    }

    companion object {
        const val MIN_STEP_M = 10.0
        const val MAX_SPEED_MPS = 55.0
        const val MIN_SPEED_MPS = 1f
        const val MAX_ACCURACY_M = 25f

        fun haversine(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
            val r = 6_371_000.0
            val dLat = Math.toRadians(lat2 - lat1)
            val dLng = Math.toRadians(lng2 - lng1)
            val h = sin(dLat / 2).pow(2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
            // Mean Earth radius in metres, so the result is in metres.
            return 2 * r * asin(sqrt(h))
        }

        /** Distance fare: tiered band slices when tiers are given, the flat
         *  per-km rate otherwise (null/empty tiers => flat). round(cents). */
        fun distanceFareCents(
            perKmCents: Long,
            meters: Double,
            tiers: List<DistanceTier>? = null,
        ): Long {
            val km = max(0.0, meters) / 1000.0
            if (tiers.isNullOrEmpty()) return Math.round(perKmCents * km)
            var total = 0.0
            // Tiers are sorted by start, and each one bills its slice of the distance. For
            // example, 0–5 km at 100 and 5 km–open at 80 give, for 8 km, 5×100 + 3×80 = 740 cents.
            for (t in tiers.sortedBy { it.fromKm }) {
                if (km <= t.fromKm) break
                val upTo = t.toKm?.let { min(km, it) } ?: km
                total += (upTo - t.fromKm) * t.perKmCents
            }
            return Math.round(total)
        }

        /** Indicative fare. */
        fun fareCents(
            baseCents: Long,
            perKmCents: Long,
            perMinCents: Long,
            minCents: Long,
            meters: Double,
            waitingSec: Double,
            tiers: List<DistanceTier>? = null,
            // Only waiting beyond this grace period is billed.
            freeWaitingSec: Long = 0,
        ): Long {
            // Measured nothing (distance AND waiting ~0) => no fare, not the
            // floor. Distance 0 but waiting>0 is a waiting-only trip and still
            // bills the floor.
            if (Math.round(max(0.0, meters)) == 0L && Math.round(max(0.0, waitingSec)) == 0L) return 0
            val dist = distanceFareCents(perKmCents, meters, tiers)
            // For example, 300 s of waiting with 120 s free at 50 per minute gives 180/60×50 = 150
            // cents.
            val wait = Math.round(max(0.0, waitingSec - freeWaitingSec) / 60.0 * perMinCents)
            return max(minCents, baseCents + dist + wait)
        }
    }
}
