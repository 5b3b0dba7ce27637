/*
 * Pairs a list of Taxi values with a whole-number radius in kilometres.
 */
package com.selnoto.driver.core.model

data class NearbyResponse(
    val radiusKm: Int,
    val taxis: List<Taxi>,
)
