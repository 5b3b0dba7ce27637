/*
 * Holds one notification, with readAt nullable and both timestamps kept as unparsed strings.
 */
package com.selnoto.driver.core.model

data class Notification(
    val id: String,
    val title: String,
    val body: String,
    val readAt: String?,
    val createdAt: String,
)
