/*
 * Top-up state by id, with the amount held as Long cents.
 */
package com.selnoto.driver.core.model

data class TopUpStatus(val id: String, val status: String, val amountCents: Long)
