package com.selnoto.driver.ui.trip

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LifecycleBlock(private val activity: TripActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Each loop runs as its own child, so the meter keeps ticking while events are awaited.
        scope.launch { MeterLoop(activity)(this) }

        // Listens for the office cancelling this trip over the live connection.
        scope.launch { LiveEventsLoop(activity)(this) }
    }
}
