/*
 * Holds latitude and longitude as doubles, plus a string field t.
 */
package com.selnoto.driver.core.model

data class PointBody(
    val lat: Double,
    val lng: Double,
    val t: String,
)
