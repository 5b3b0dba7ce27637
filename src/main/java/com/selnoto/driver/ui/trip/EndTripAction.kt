/*
 * Completes the trip on the server with the prepared body, then clears the stored active trip,
 * refreshes the driver service, opens the finished trip's detail screen and closes this screen.
 */
package com.selnoto.driver.ui.trip

import com.selnoto.driver.core.Api
import com.selnoto.driver.core.model.CompleteBody
import com.selnoto.driver.core.model.Trip
import com.selnoto.driver.service.DriverService
import com.selnoto.driver.service.TripStore

internal class EndTripAction(
    private val activity: TripActivity,
    private val body: CompleteBody,
) : suspend (Api) -> Unit {
    override suspend fun invoke(api: Api) {
        val done: Trip = api.complete(activity.tripId, body)
        // This runs only after complete returns, which is why EndTripLauncher reads the fare
        // beforehand.
        TripStore.clear()
        DriverService.refresh(activity)
        activity.startActivity(TripDetailActivity.intent(activity, done.id, true))
        activity.finish()
    }
}
