/*
 * Support ticket summary; messages may be null, unlike an empty list.
 */
package com.selnoto.driver.core.model

data class Ticket(
    val id: String,
    val subject: String,
    val status: String,
    val updatedAt: String,
    val messages: List<SupportMessage>?,
)
