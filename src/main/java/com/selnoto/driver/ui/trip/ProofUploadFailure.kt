package com.selnoto.driver.ui.trip

import com.selnoto.driver.R
import com.selnoto.driver.core.ApiException
import com.selnoto.driver.core.Errors
import com.selnoto.driver.ui.toast

// Re-enables the primary button and tells the driver why the upload failed.
class ProofUploadFailure(private val activity: TripActivity) : (ApiException) -> Unit {
    override fun invoke(e: ApiException) {
        // Re-enabled so the driver can retry the upload after any failure.
        activity.binding.btnPrimary.isEnabled = true
        // A NETWORK code gets its own message, and every other code goes through Errors.
        activity.toast(
            if (e.code == "NETWORK") activity.getString(R.string.delivery_needs_internet)
            else Errors.message(activity, e),
        )
    }
}
