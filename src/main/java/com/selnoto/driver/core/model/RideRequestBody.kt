/*
 * Immutable ride request data; only driverId and the pickup coordinates must be given.
 */
package com.selnoto.driver.core.model

/**
 * Every other field defaults to null, so callers may leave out the dropoff, addresses, service
 * type and passenger count.
 */
data class RideRequestBody(
    val driverId: String,
    val serviceTypeId: String? = null,
    val pickupLat: Double,
    val pickupLng: Double,
    val pickupAddress: String? = null,
    val dropoffLat: Double? = null,
    val dropoffLng: Double? = null,
    val dropoffAddress: String? = null,
    val passengerCount: Int? = null,
)
