@file:JvmName("TripsFragmentKt")

package com.selnoto.driver.ui.main

import com.selnoto.driver.R
import com.selnoto.driver.core.Format
import com.selnoto.driver.core.model.Trip
import com.selnoto.driver.databinding.RowTripBinding

fun bindTripRow(r: RowTripBinding, t: Trip) {
    val ctx = r.root.context
    r.code.text = ctx.getString(R.string.request_code, t.code)
    r.payment.text = t.paymentMethod.lowercase()
    // Unrecognised statuses are shown as their raw value in lowercase.
    r.status.text = when (t.status) {
        "COMPLETED" -> ctx.getString(R.string.completed)
        "CANCELLED" -> ctx.getString(R.string.cancelled)
        "REQUESTED" -> ctx.getString(R.string.upcoming)
        "IN_PROGRESS" -> ctx.getString(R.string.in_progress)
        else -> t.status.lowercase()
    }
    // Shows the most specific known time: started, else scheduled, else requested.
    r.pickup.text  = "${Format.dateTime(t.startedAt ?: t.scheduledAt ?: t.requestedAt)} • ${t.pickupAddress}"
    r.dropoff.text = "${Format.dateTime(t.completedAt)} • ${t.dropoffAddress ?: "—"}"
    r.duration.text = Format.minutes(t.durationSec)
    // A fare is shown only for completed trips. Other statuses show a dash.
    r.price.text = if (t.status == "COMPLETED") Format.etb(t.totalFareCents) else "—"
    r.distance.text = Format.km(t.distanceMeters)
}
