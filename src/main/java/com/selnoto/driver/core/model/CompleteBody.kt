/*
 * Trip completion data: distance and waiting seconds are required, the other fields default to
 * null.
 */
package com.selnoto.driver.core.model

data class CompleteBody(
    val distanceMeters: Double,
    val waitingSec: Double,
    val passengerRating: Int? = null,
    val dropoffLat: Double? = null,
    val dropoffLng: Double? = null,
    val deliveryCode: String? = null,
)
