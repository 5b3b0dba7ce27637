/*
 * Pairs an identifier with its creation time, both kept as plain strings.
 */
package com.selnoto.driver.core.model

data class PendingChange(
    val id: String,
    val createdAt: String,
)
