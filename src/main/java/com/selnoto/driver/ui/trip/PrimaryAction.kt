/*
 * Moves the trip one step on the server: an ACCEPTED trip is marked as arrived, and any other
 * status is started; the returned trip is stored and rendered.
 */
package com.selnoto.driver.ui.trip

import com.selnoto.driver.core.Api
import com.selnoto.driver.core.model.Trip

internal class PrimaryAction(
    private val activity: TripActivity,
    private val trip: Trip,
) : suspend (Api) -> Unit {
    override suspend fun invoke(api: Api) {
        val next = if (trip.status == "ACCEPTED") api.arrive(trip.id) else api.start(trip.id)
        activity.loaded = next
        // The button is re-enabled before rendering.
        activity.binding.btnPrimary.isEnabled = true
        activity.render(next)
    }
}
