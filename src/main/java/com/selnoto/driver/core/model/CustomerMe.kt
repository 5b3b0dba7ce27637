package com.selnoto.driver.core.model

// Customer profile.
data class CustomerMe(
    val id: String,
    val phone: String?,
    val firstName: String,
    val lastName: String,
    val appEnabled: Boolean = true,
    val searchRadiusKm: Int = 3,
    /** The platform support line; null = not set. */
    val supportPhone: String? = null,
)
