package com.selnoto.driver.core.model

/** One wallet-ledger row. */
data class WalletTx(
    val id: String,
    val reference: String,
    val type: String,
    val amountCents: Long,
    val balanceAfterCents: Long,
    val description: String,
    val tripId: String?,
    val tripCode: String? = null,
    val createdAt: String,
)
