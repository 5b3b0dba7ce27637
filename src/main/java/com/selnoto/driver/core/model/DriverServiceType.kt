/*
 * Describes one service type with its seats and enabled flag, plus a category that defaults to
 * null.
 */
package com.selnoto.driver.core.model

data class DriverServiceType(
    val id: String, val code: String, val name: String,
    val seats: Int, val enabled: Boolean,
    val category: String? = null,
)
