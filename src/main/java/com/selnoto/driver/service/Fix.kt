package com.selnoto.driver.service

/** One location fix from the GPS. */
data class Fix(val lat: Double, val lng: Double, val accuracyM: Float, val speedMps: Float?, val timeMs: Long)
