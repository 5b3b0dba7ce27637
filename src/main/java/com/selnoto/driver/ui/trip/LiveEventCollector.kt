package com.selnoto.driver.ui.trip

import com.selnoto.driver.core.LiveEvent
import kotlinx.coroutines.flow.FlowCollector

/** Closes the trip when a live event reports that the office cancelled it. */
internal class LiveEventCollector(private val activity: TripActivity) : FlowCollector<LiveEvent> {
    override suspend fun emit(e: LiveEvent) {
        // Other event names and cancellations of other trips on the same stream are ignored.
        if (e.name == "trip:cancelled" && e.data.optString("id") == activity.tripId) {
            activity.onCancelledByOffice(e.data.optString("reason"))
        }
    }
}
