/*
 * Day totals as whole cents in Long, plus the trip count.
 */
package com.selnoto.driver.core.model

data class TodayStats(
    val grossCents: Long,
    val commissionCents: Long,
    val netCents: Long,
    val trips: Int,
)
