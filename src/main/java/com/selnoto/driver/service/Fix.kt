package com.selnoto.driver.service

/** Um ponto da rota. */
data class Fix(val lat: Double, val lng: Double, val accuracyM: Float, val speedMps: Float?, val timeMs: Long)
