/*
 * One day's earnings row: trip count, gross, commission and net amounts as Long cents, plus
 * distance in meters.
 */
package com.selnoto.driver.core.model

data class EarningsDay(
    val date: String, val trips: Int,
    val grossCents: Long, val commissionCents: Long, val netCents: Long,
    val distanceMeters: Long,
)
