package com.selnoto.driver.ui.trip

import com.selnoto.driver.core.Api
import com.selnoto.driver.service.DriverService
import com.selnoto.driver.service.TripStore

/** Tells the office the trip is cancelled with the given reason, then closes the screen. */
internal class AskCancelAction(
    private val activity: TripActivity,
    private val reason: String,
) : suspend (Api) -> Unit {
    override suspend fun invoke(api: Api) {
        // The screen closes only after the cancel call returns, so a failed call leaves it open.
        api.cancel(activity.tripId, mapOf("reason" to reason))
        // Only this trip's meter is cleared.
        TripStore.active.value?.takeIf { it.tripId == activity.tripId }?.let {
            TripStore.clear()
            DriverService.refresh(activity)
        }
        activity.finish()
    }
}
