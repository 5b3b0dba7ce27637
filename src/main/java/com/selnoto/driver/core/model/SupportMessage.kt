package com.selnoto.driver.core.model

data class SupportMessage(
    val id: String,
    val body: String,
    /** true when sent by an admin. */
    val fromAdmin: Boolean,
    val createdAt: String,
)
