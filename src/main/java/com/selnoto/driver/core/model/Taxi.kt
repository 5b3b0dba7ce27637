/*
 * Immutable record of one driver's position, distance, name, optional rating with its count,
 * optional vehicle and services.
 */
package com.selnoto.driver.core.model

data class Taxi(
    val driverId: String,
    val lat: Double,
    val lng: Double,
    val distanceKm: Double,
    val firstName: String,
    val rating: Double?,
    val ratingCount: Int,
    val vehicle: TaxiVehicle?,
    val services: List<NamedRef>,
)
