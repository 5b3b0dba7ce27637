/*
 * Immutable driver snapshot; phone, rating, vehicle and coordinates may be null.
 */
package com.selnoto.driver.core.model

data class RideDriver(val id: String, val firstName: String, val phone: String?, val rating: Double?, val ratingCount: Int, val vehicle: RideVehicle?, val lat: Double?, val lng: Double?)
