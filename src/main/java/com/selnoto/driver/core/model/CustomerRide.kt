package com.selnoto.driver.core.model

/** A customer's ride, with the assigned driver when there is one. */
data class CustomerRide(
    val id: String,
    val code: String,
    val status: String,
    val serviceType: NamedRef,
    val passengerCount: Int,
    val pickupAddress: String,
    val pickupLat: Double?,
    val pickupLng: Double?,
    val dropoffAddress: String?,
    val dropoffLat: Double?,
    val dropoffLng: Double?,
    val estimatedFareCents: Long?,
    val totalFareCents: Long?,
    val distanceMeters: Long?,
    val expiresAt: String?,
    val cancelledBy: String?,
    val cancelReason: String?,
    val driverRating: Int?,
    val requestedAt: String?,
    val completedAt: String?,
    val driver: RideDriver?,
)
