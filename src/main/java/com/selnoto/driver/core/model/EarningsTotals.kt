/*
 * Carries the same count, amount and distance fields as EarningsDay, without a date, and serves as
 * Earnings' totals.
 */
package com.selnoto.driver.core.model

data class EarningsTotals(
    val trips: Int, val grossCents: Long, val commissionCents: Long,
    val netCents: Long, val distanceMeters: Long,
)
