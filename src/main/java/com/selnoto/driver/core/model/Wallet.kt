package com.selnoto.driver.core.model

/** The driver's wallet snapshot. */
data class Wallet(
    val balanceCents: Long,
    val moneyInCents: Long,
    val moneyOutCents: Long,
    val minWalletBalanceCents: Long,
    val minTopUpCents: Long,
    val maxTopUpCents: Long,
    val codHeldCents: Long = 0,
)
