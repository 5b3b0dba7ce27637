/*
 * Holds the one active trip's metering state for the whole process, and every trip change goes
 * through save, which publishes it on the active flow and writes it to SharedPreferences as JSON.
 * init must therefore run before begin, onFix, finish or clear. Each fix first reaches the wait
 * detector. While it reports waiting, detected time is added to waitingMs; otherwise the meter's
 * accepted distance is stored. Accurate fixes are also sampled into a point buffer that
 * drainPoints empties from the front. finish freezes the totals into a completion body kept on the
 * trip, and clear drops the trip.
 */
package com.selnoto.driver.service

import android.content.Context
import com.selnoto.driver.core.Format
import com.selnoto.driver.core.model.CompleteBody
import com.selnoto.driver.core.model.PointBody
import com.selnoto.driver.core.model.Rates
import com.selnoto.driver.core.model.Trip
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.Date

/**
 * Process-wide holder for the active trip's metering state, persisted to
 * SharedPreferences.
 */
object TripStore {
    private const val PREFS = "trip_store"
    private const val KEY = "active"
    private val gson = Gson()

    private lateinit var appContext: Context
    private val meter = MeterLogic()
    private var detector: WaitDetector = newDetector(null)
    private val pointBuffer = mutableListOf<PointBody>()
    private var lastPointMs = 0L
    var lastFix: Fix? = null
        private set

    private val _active = MutableStateFlow<ActiveTrip?>(null)
    val active: StateFlow<ActiveTrip?> = _active
    // Whether the detector currently considers the driver to be waiting.
    private val _autoWaiting = MutableStateFlow(false)
    val autoWaiting: StateFlow<Boolean> = _autoWaiting

    fun init(context: Context) {
        appContext = context.applicationContext
        val json = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
        // A missing or unparsable stored value yields no active trip instead of an exception,
        // because runCatching absorbs the parse failure.
        val restored = json?.let { runCatching { gson.fromJson(it, ActiveTrip::class.java) }.getOrNull() }
        _active.value = restored
        meter.distanceMeters = restored?.distanceMeters ?: 0.0
        // Restored distance is kept but the last fix is not stored, so the next fix only
        // re-anchors the meter.
        meter.resetAnchor()
        detector = newDetector(restored?.rates)
    }

    fun begin(trip: Trip) {
        // Calling begin again for the same trip id keeps its accumulated distance and waiting
        // instead of restarting them.
        if (_active.value?.tripId == trip.id) return   // already tracking this trip
        val started = Format.parseIso(trip.startedAt)?.time ?: System.currentTimeMillis()
        meter.distanceMeters = 0.0
        meter.resetAnchor()
        pointBuffer.clear()
        detector = newDetector(trip.rates)
        _autoWaiting.value = false
        save(
            ActiveTrip(
                tripId = trip.id, code = trip.code, kind = trip.kind, rates = trip.rates,
                startedWallMs = started,
                fixedFareCents = trip.fixedFareCents,
            ),
        )
    }

    /**
     * Missing or non-positive rate values fall back to 5 km/h and 60 s. For example, a
     * waitSpeedKmh of 18 gives 18 / 3.6 = 5.0 m/s.
     */
    private fun newDetector(rates: Rates?) = WaitDetector(
        speedMps = ((rates?.waitSpeedKmh?.takeIf { it > 0 } ?: 5L) / 3.6),
        afterMs = (rates?.waitAfterSec?.takeIf { it > 0 } ?: 60L) * 1000,
    )

    /** Called per forwarded fix: drive metering + buffer a point (1/10s). */
    fun onFix(fix: Fix) {
        // lastFix only takes fixes within the meter's 25 m accuracy limit, and it is updated even
        // when no trip is active.
        if (fix.accuracyM <= MeterLogic.MAX_ACCURACY_M) lastFix = fix
        val a = _active.value ?: return
        // No metering once the trip is awaiting completion or while waiting runs.
        if (a.pendingComplete != null || a.isWaiting) return

        // A detected slow stretch adds its capped duration to the waiting time.
        val detectedWaitMs = detector.onFix(fix)
        _autoWaiting.value = detector.waiting
        if (detector.waiting) {
            // Dropping the anchor means the first fix after moving again only re-anchors, so
            // ground covered while dwelling never adds distance.
            meter.resetAnchor()                 // no distance accrues while dwelling
            if (detectedWaitMs > 0) save(a.copy(waitingMs = a.waitingMs + detectedWaitMs))
        } else {
            val added = meter.onFix(fix)
            if (added > 0) save(a.copy(distanceMeters = meter.distanceMeters))
        }
        // At most one point is kept per 10 s of fix time. For example, accurate fixes at 0 s, 4 s
        // and 11 s buffer the ones at 0 s and 11 s.
        if (fix.timeMs - lastPointMs >= 10_000 && fix.accuracyM <= MeterLogic.MAX_ACCURACY_M) {
            lastPointMs = fix.timeMs
            pointBuffer.add(
                PointBody(fix.lat, fix.lng, Format.isoOf(Date(fix.timeMs))),
            )
        }
    }

    /** Drain up to [max] buffered points. */
    fun drainPoints(max: Int = 200): List<PointBody> {
        val out = pointBuffer.take(max)
        // Removing from the front leaves the remaining points in arrival order for the next drain.
        repeat(out.size) { pointBuffer.removeAt(0) }
        return out
    }

    /** Freeze the totals for completion — exactly once. Idempotent on
     *  pendingComplete: an already frozen body is returned unchanged. */
    fun finish(passengerRating: Int?, lat: Double?, lng: Double?): CompleteBody? {
        val a = _active.value ?: return null
        a.pendingComplete?.let { return it }
        val body = CompleteBody(
            distanceMeters = a.distanceMeters,
            waitingSec = a.waitingNowMs() / 1000.0,
            passengerRating = passengerRating,
            dropoffLat = lat,
            dropoffLng = lng,
        )
        // The stored waitingMs matches the body's waiting value, and the set pendingComplete makes
        // onFix skip all further metering.
        save(a.copy(waitingMs = a.waitingNowMs(), waitingSinceMs = null, pendingComplete = body))
        return body
    }

    fun clear() {
        _autoWaiting.value = false
        save(null)
    }

    /**
     * The flow is updated first and the write is then queued with apply. A null trip removes the
     * key, so a later init restores nothing.
     */
    private fun save(a: ActiveTrip?) {
        _active.value = a
        appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().also {
            if (a == null) it.remove(KEY) else it.putString(KEY, gson.toJson(a))
        }.apply()
    }
}
