package com.selnoto.driver.service

/**
 * Passive waiting-time detector. "Waiting" = the driver moves slower than
 * [speedMps] for at least [afterMs]. Speed comes from the fix itself or,
 * failing that, from the position delta to the previous fix.
 */
class WaitDetector(
    private val speedMps: Double,
    private val afterMs: Long,
) {
    private var prev: Fix? = null
    private var slowSinceMs: Long? = null
    private var countedUntilMs = 0L

    /** True while the device believes the driver is waiting. */
    var waiting: Boolean = false
        private set

    /**
     * Feed one fix. Returns the waiting time to add since the last counted
     * fix (backdated to the stretch start when the dwell threshold is first
     * crossed), capped at [MAX_GAP_MS]; 0 while not waiting.
     */
    fun onFix(f: Fix): Long {
        // Inaccurate fixes neither replace prev nor change the waiting state.
        if (f.accuracyM > MeterLogic.MAX_ACCURACY_M) return 0L
        val p = prev
        prev = f
        val speed = f.speedMps?.toDouble() ?: run {
            // Without a reported speed, the first fix cannot be judged.
            val prevFix = p ?: return 0L
            val dt = (f.timeMs - prevFix.timeMs) / 1000.0
            if (dt <= 0.0) return 0L
            MeterLogic.haversine(prevFix.lat, prevFix.lng, f.lat, f.lng) / dt
        }
        if (speed >= speedMps) {
            slowSinceMs = null
            waiting = false
            return 0L
        }
        val since = slowSinceMs ?: f.timeMs.also { slowSinceMs = it }
        if (f.timeMs - since < afterMs) return 0L
        // With afterMs 60 000, a slow stretch from t=0 returns 60 000 at t=60 s. A fix at t=65 s
        // then returns 5 000.
        val from = if (waiting) countedUntilMs else since
        waiting = true
        countedUntilMs = f.timeMs
        // The cap keeps a long gap between fixes from adding unbounded waiting.
        return (f.timeMs - from).coerceAtMost(MAX_GAP_MS).coerceAtLeast(0L)
    }

    companion object {
        const val MAX_GAP_MS = 120_000L
    }
}
