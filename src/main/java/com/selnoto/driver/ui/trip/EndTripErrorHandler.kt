package com.selnoto.driver.ui.trip

import com.selnoto.driver.R
import com.selnoto.driver.core.ApiException
import com.selnoto.driver.core.Errors
import com.selnoto.driver.core.Format
import com.selnoto.driver.service.CompleteTripWorker
import com.selnoto.driver.ui.toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * A network failure or a server error (5xx) leaves it unclear whether the completion
 * reached the server, so it is queued and the driver is shown the fare to collect.
 * Any other error did not complete the trip: the button is re-enabled and the trip reloaded.
 */
internal class EndTripErrorHandler(
    private val activity: TripActivity,
    private val localFare: Long,
) : (ApiException) -> Unit {
    override fun invoke(e: ApiException) {
        // A missing response or a 5xx may still have completed the trip, so it is retried in the
        // background instead.
        if (e.code == "NETWORK" || e.status >= 500) {
            CompleteTripWorker.enqueue(activity, activity.tripId)
            // The dialog cannot be dismissed, so the screen closes only through OK, after the fare
            // is shown.
            MaterialAlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.collect_cash_amount, Format.etb(localFare)))
                .setMessage(R.string.trip_saved_offline)
                .setPositiveButton(R.string.ok) { _, _ -> activity.finish() }
                .setCancelable(false)
                .show()
        } else {
            // Clears the in-progress flag so the driver can try ending the trip again.
            activity.ending = false
            activity.binding.btnPrimary.isEnabled = true
            activity.toast(Errors.message(activity, e))
            activity.load()
        }
    }
}
