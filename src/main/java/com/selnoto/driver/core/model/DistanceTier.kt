/*
 * Holds one distance band, from fromKm to an optional toKm, with its perKmCents rate.
 */
package com.selnoto.driver.core.model

data class DistanceTier(val fromKm: Double, val toKm: Double?, val perKmCents: Long)
