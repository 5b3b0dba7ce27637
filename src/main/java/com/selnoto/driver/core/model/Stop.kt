package com.selnoto.driver.core.model

/** A named stop with optional coordinates. */
data class Stop(val name: String, val lat: Double?, val lng: Double?)
