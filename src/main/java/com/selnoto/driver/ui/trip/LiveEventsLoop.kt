/*
 * Collects the app's live event stream for this screen, handing each event to LiveEventCollector
 * until the launching scope is cancelled.
 */
package com.selnoto.driver.ui.trip

import com.selnoto.driver.app
import kotlinx.coroutines.CoroutineScope

internal class LiveEventsLoop(private val activity: TripActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.app.realtime.events.collect(LiveEventCollector(activity))
    }
}
