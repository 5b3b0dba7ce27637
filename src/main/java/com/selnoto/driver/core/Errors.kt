/*
 * Turns any failure into user-facing text by looking its code up in a fixed table of string
 * resources. Only ApiException is mapped, so errors should go through ApiClient.toApiException
 * first; a raw IOException or HttpException gets the generic string.
 */
package com.selnoto.driver.core

import android.content.Context
import com.selnoto.driver.R

/**
 * Maps the backend's error `code` to a localized message. Falls back
 * to the server message, then a generic.
 */
object Errors {
    /**
     * Keys must match the code exactly, case included. NETWORK is the code toApiException gives IO
     * failures, while the HTTP_<status> and UNKNOWN codes it builds have no entry here and fall
     * through to the message.
     */
    private val byCode: Map<String, Int> = mapOf(
        "NETWORK" to R.string.err_network,
        "BAD_PHONE" to R.string.err_bad_phone,
        "OTP_INVALID" to R.string.err_otp_invalid,
        "OTP_EXPIRED" to R.string.err_otp_expired,
        "TOO_MANY_REQUESTS" to R.string.err_too_many,
        "SMS_UNAVAILABLE" to R.string.err_sms,
        "ACCOUNT_SUSPENDED" to R.string.err_suspended,
        "NOT_APPROVED" to R.string.err_not_approved,
        "LOW_BALANCE" to R.string.err_low_balance,
        "NO_SERVICE_TYPE" to R.string.err_no_service_type,
        "LOCATION_REQUIRED" to R.string.err_location_required,
        "TRIP_TAKEN" to R.string.err_trip_taken,
        "ALREADY_ON_TRIP" to R.string.err_already_on_trip,
        "OFFLINE" to R.string.err_go_online_first,
        "INSUFFICIENT_BALANCE" to R.string.err_insufficient,
        "RECIPIENT_NOT_FOUND" to R.string.err_recipient,
        "PLATE_TAKEN" to R.string.err_plate_taken,
        "EMAIL_TAKEN" to R.string.err_email_taken,
        "PROFILE_INCOMPLETE" to R.string.err_profile_incomplete,
        "UNSUPPORTED_FILE" to R.string.err_file,
        "BAD_REFERRAL" to R.string.err_referral,
        "PAYMENT_UNAVAILABLE" to R.string.err_payment,
        "WRONG_CODE" to R.string.err_wrong_code,
        "CODE_LOCKED" to R.string.err_code_locked,
        "PROOF_REQUIRED" to R.string.err_proof_required,
    )

    fun message(context: Context, e: Throwable): String {
        val api = e as? ApiException ?: return context.getString(R.string.err_generic)
        byCode[api.code]?.let { return context.getString(it) }
        // ApiException takes a non-null message, so this normally returns that text, e.g. the
        // server message for an unmapped HTTP_500.
        return api.message ?: context.getString(R.string.err_generic)
    }
}
