package com.selnoto.driver.core.model

// ── Support chat ────────────────────────────────────────────────────────────

data class SupportMessage(
    val id: String,
    val body: String,
    /** true when sent by an admin. */
    val fromAdmin: Boolean,
    val createdAt: String,
)
