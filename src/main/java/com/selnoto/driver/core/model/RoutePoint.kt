/*
 * Holds one recorded position: latitude, longitude and a timestamp string.
 */
package com.selnoto.driver.core.model

data class RoutePoint(val lat: Double, val lng: Double, val recordedAt: String)
