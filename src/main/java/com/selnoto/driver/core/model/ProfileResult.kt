/*
 * Carries two flags, applied and pendingReview, as booleans with no defaults.
 */
package com.selnoto.driver.core.model

data class ProfileResult(
    val applied: Boolean,
    val pendingReview: Boolean,
)
