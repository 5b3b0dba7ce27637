package com.selnoto.driver.ui.trip

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Re-renders the meter once a second while the scope is active. */
internal class MeterLoop(private val activity: TripActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Both the isActive check and delay end the loop once the scope is cancelled.
        while (scope.isActive) {
            activity.renderMeter()
            delay(1_000)
        }
    }
}
