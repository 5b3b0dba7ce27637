/*
 * Describes one selectable service type with cent-based fares, a commission in bps and optional
 * distance tiers.
 */
package com.selnoto.driver.core.model

/** One service type; fares are in cents. */
data class ServiceTypeInfo(
    val id: String,
    val code: String,
    val name: String,
    val category: String,
    val baseFareCents: Long,
    val perKmCents: Long,
    val perMinCents: Long,
    val minFareCents: Long,
    val commissionBps: Long,
    val distanceTiers: List<DistanceTier>? = null,
    val sortOrder: Int = 0,
) {
    /**
     * Builds a new Rates from the fare fields on every read.
     */
    val rates: Rates
        get() = Rates(baseFareCents, perKmCents, perMinCents, minFareCents, commissionBps, distanceTiers)
}
