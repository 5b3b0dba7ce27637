/*
 * Holds one list of notifications plus integer total and unread counts.
 */
package com.selnoto.driver.core.model

data class NotificationPage(
    val items: List<Notification>,
    val total: Int,
    val unread: Int,
)
