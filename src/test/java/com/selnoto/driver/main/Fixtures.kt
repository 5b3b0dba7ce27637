/*
 * Shared fixtures for the main-screen tests: a full trip JSON and the Trip that Gson parses from
 * it, a fix timestamp for TripStore, and AppTest extensions that open MainActivity with queued
 * driver/me answers and wait for a given request.
 */
package com.selnoto.driver.main

import com.selnoto.driver.AppTest
import com.selnoto.driver.core.model.Trip
import com.selnoto.driver.service.TripStore
import com.selnoto.driver.ui.main.MainActivity
import com.google.gson.Gson
import okhttp3.mockwebserver.RecordedRequest

/**
 * All fare results are zero, and only id, code, pickup address and startedAt vary. A null
 * startedAt is written as JSON null.
 */
fun tripJson(id: String, startedAt: String? = null) =
    """{"id":"$id","code":"C-$id","kind":"RIDE","status":"ACCEPTED","serviceType":{"id":"s1","code":"std","name":"Standard"},
    "passengerName":null,"passengerPhone":null,"passengerCount":1,"pickupAddress":"Bole $id","pickupLat":null,"pickupLng":null,
    "dropoffAddress":"Piassa","dropoffLat":null,"dropoffLng":null,"scheduledAt":null,"stops":null,"notes":null,
    "paymentMethod":"CASH","rates":{"baseFareCents":5000,"perKmCents":1500,"perMinCents":200,"minFareCents":8000,
    "commissionBps":1000,"distanceTiers":null,"freeWaitingSec":0,"waitSpeedKmh":5,"waitAfterSec":60},
    "estimatedFareCents":12000,"distanceMeters":5000,"durationSec":600,"waitingSec":0,"baseFareCents":0,
    "distanceFareCents":0,"waitingFareCents":0,"totalFareCents":0,"commissionCents":0,"netEarningsCents":0,
    "passengerRating":null,"requestedAt":"2024-01-01T10:00:00Z","expiresAt":null,"acceptedAt":null,"arrivedAt":null,
    "startedAt":${startedAt?.let { "\"$it\"" }},"completedAt":null,"cancelledAt":null,"cancelReason":null}"""

fun trip(id: String, startedAt: String? = null): Trip = Gson().fromJson(tripJson(id, startedAt), Trip::class.java)

/** A fix time later than any fix TripStore (process-wide) has seen, so a point is buffered. */
fun freshTime() = maxOf(System.currentTimeMillis(), (TripStore.lastFix?.timeMs ?: 0L) + 60_000)

/**
 * Each me string becomes one driver/me answer, used in order with the last repeating. For example,
 * openMain(me(), me(online = true)) gives offline first and online for every later fetch.
 */
fun AppTest.openMain(vararg me: String): MainActivity {
    loggedIn()
    onEach("GET", "driver/me", *me.map { json(200, it) }.toTypedArray())
    // The location permission request comes first; it is taken off the started screens.
    return launch(MainActivity::class.java)
        .also { a -> waitFor("permission ask") { started(a)?.action == "android.content.pm.action.REQUEST_PERMISSIONS" } }
}

/** Waits for the request "METHOD path". */
fun AppTest.await(key: String): RecordedRequest {
    // calls() drains the server's queue each time it runs, so first() is the earliest matching
    // request.
    waitFor(key) { calls(key).isNotEmpty() }
    return calls(key).first()
}
