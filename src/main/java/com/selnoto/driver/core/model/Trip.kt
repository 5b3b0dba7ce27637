/*
 * Holds one trip as a read-only record: money amounts are whole cents in Long fields, timestamps
 * are strings, and coordinates, dropoff details and most lifecycle times are nullable where a trip
 * may lack them.
 */
package com.selnoto.driver.core.model

/**
 * As a data class it compares by value and has copy(), so changing a field means making a copy.
 * Only the last three fields have defaults; every other field must be passed, with null given
 * explicitly where a value is missing.
 */
data class Trip(
    val id: String,
    val code: String,
    val kind: String,
    val status: String,
    val serviceType: NamedRef,
    val passengerName: String?,
    val passengerPhone: String?,
    val passengerCount: Int,
    val pickupAddress: String,
    val pickupLat: Double?,
    val pickupLng: Double?,
    val dropoffAddress: String?,
    val dropoffLat: Double?,
    val dropoffLng: Double?,
    val scheduledAt: String?,
    val stops: List<Stop>?,
    val notes: String?,
    val paymentMethod: String,
    val rates: Rates,
    val estimatedFareCents: Long?,
    val distanceMeters: Long,
    val durationSec: Long,
    val waitingSec: Long,
    val baseFareCents: Long,
    val distanceFareCents: Long,
    val waitingFareCents: Long,
    val totalFareCents: Long,
    val commissionCents: Long,
    val netEarningsCents: Long,
    val passengerRating: Int?,
    val requestedAt: String,
    val expiresAt: String?,
    val acceptedAt: String?,
    val arrivedAt: String?,
    val startedAt: String?,
    val completedAt: String?,
    val cancelledAt: String?,
    val cancelReason: String?,
    val pickupDistanceKm: Double? = null,
    val fixedFareCents: Long? = null,
    val delivery: DeliveryInfo? = null
)
