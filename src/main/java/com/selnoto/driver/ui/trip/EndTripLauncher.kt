package com.selnoto.driver.ui.trip

import com.selnoto.driver.core.model.CompleteBody
import com.selnoto.driver.service.ActiveTrip
import com.selnoto.driver.service.TripStore

internal class EndTripLauncher(
    private val activity: TripActivity,
    private val rating: Int?,
) {
    fun run() {
        val fix = TripStore.lastFix
        // A null body means there is nothing to complete, so no request is sent.
        val body: CompleteBody = TripStore.finish(rating, fix?.lat, fix?.lng) ?: return
        // Read before the request: the success path clears TripStore, and the offline
        // branch needs the displayed amount.
        val active: ActiveTrip? = TripStore.active.value
        // With no active trip, the collection dialog shows zero.
        val localFare = active?.fareCents() ?: 0L

        activity.api(EndTripAction(activity, body), EndTripErrorHandler(activity, localFare))
    }
}
