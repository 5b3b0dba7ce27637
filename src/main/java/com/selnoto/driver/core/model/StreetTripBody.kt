package com.selnoto.driver.core.model

/** Body for a street-hail trip. Only [clientRef] is required; every other field is optional. */
data class StreetTripBody(
    val clientRef: String,
    val serviceTypeId: String? = null,
    val passengerCount: Int? = null,
    val pickupLat: Double? = null,
    val pickupLng: Double? = null,
    val pickupAddress: String? = null,
    val dropoffLat: Double? = null,
    val dropoffLng: Double? = null,
    val dropoffAddress: String? = null,
    val passengerName: String? = null,
    val passengerPhone: String? = null,
    val notes: String? = null,
    val startedAt: String? = null,
)
