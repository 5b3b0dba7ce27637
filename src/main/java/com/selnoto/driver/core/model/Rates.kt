/*
 * Immutable fare settings, with every money amount held as whole Long cents.
 */
package com.selnoto.driver.core.model

/**
 * Callers may omit the last four fields: tiers default to null, and the three waiting fields to 0,
 * 5 and 60.
 */
data class Rates(
    val baseFareCents: Long,
    val perKmCents: Long,
    val perMinCents: Long,
    val minFareCents: Long,
    val commissionBps: Long,
    val distanceTiers: List<DistanceTier>? = null,
    val freeWaitingSec: Long = 0,
    val waitSpeedKmh: Long = 5,
    val waitAfterSec: Long = 60,
)
