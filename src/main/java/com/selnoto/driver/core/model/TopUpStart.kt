/*
 * Top-up start result pairing payment and transaction references with a checkout URL.
 */
package com.selnoto.driver.core.model

data class TopUpStart(val paymentId: String, val txRef: String, val checkoutUrl: String)
