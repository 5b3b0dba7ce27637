/*
 * Holds a phone, an expiry in seconds, and optional channel and Telegram link fields that default
 * to null.
 */
package com.selnoto.driver.core.model

data class OtpSent(
    val phone: String,
    val expiresInSec: Int,
    val channel: String? = null,
    val telegramUrl: String? = null,
)
