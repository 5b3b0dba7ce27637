package com.selnoto.driver.core.model

/** An incoming trip offer. */
data class Offer(
    val id: String,
    val code: String,
    val serviceType: NamedRef,
    val passengerName: String?,
    val passengerCount: Int,
    val pickupAddress: String,
    val dropoffAddress: String?,
    val estimatedFareCents: Long?,
    val expiresAt: String?,
    val pickupDistanceKm: Double?,
    val fixedFareCents: Long? = null,
    /** Parcel details; null when the offer has none. */
    val delivery: DeliveryInfo? = null,
)
