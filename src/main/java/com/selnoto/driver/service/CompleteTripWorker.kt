package com.selnoto.driver.service

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.selnoto.driver.app
import com.selnoto.driver.core.model.PointsBody
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CompleteTripWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {

    companion object {
        private const val KEY_TRIP = "tripId"

        /** Queues a durable, deferred delivery of the completion (a request already queued is kept). */
        fun enqueue(context: Context, tripId: String) {
            // Retries wait for a network connection, with exponential backoff starting at 15
            // seconds.
            val req = OneTimeWorkRequestBuilder<CompleteTripWorker>()
                .setInputData(workDataOf(KEY_TRIP to tripId))
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 15, TimeUnit.SECONDS)
                .build()
            // KEEP: one completion per trip — if a worker for this trip already exists,
            // the new request is ignored.
            WorkManager.getInstance(context).enqueueUniqueWork(
                "complete-$tripId", ExistingWorkPolicy.KEEP, req,
            )
        }
    }

    override suspend fun doWork(): Result {
        // Without a trip id the work can never succeed, so it fails outright instead of retrying.
        val tripId = inputData.getString(KEY_TRIP) ?: return Result.failure()
        // UI-thread state (pending body + point buffer): read on Main.
        val active = withContext(Dispatchers.Main) { TripStore.active.value }
        // A null pendingComplete, or an active trip with a different id, ends as success. A rerun
        // after delivery therefore does nothing.
        val body = active?.takeIf { it.tripId == tripId }?.pendingComplete
            ?: return Result.success() // already delivered (or another trip) — nothing to do

        try {
            // A fresh flush of points before the completion. Best effort, with its
            // own try: a failure here never stops the completion from being delivered.
            val points = withContext(Dispatchers.Main) { TripStore.drainPoints(500) }
            if (points.isNotEmpty()) {
                try {
                    applicationContext.app.client.api.points(tripId, PointsBody(points))
                } catch (_: Throwable) {
                    // best effort before completing: does not fail the delivery
                }
            }
            // Delivers the completion with the saved body.
            applicationContext.app.client.api.complete(tripId, body)
            // Delivered: clears the trip state and refreshes the service.
            withContext(Dispatchers.Main) {
                // Clearing happens only after complete returns. A failed call leaves the body in
                // place for the next retry.
                TripStore.clear()
                DriverService.refresh(applicationContext)
            }
            return Result.success()
        } catch (e: Exception) {
            val api = applicationContext.app.client.toApiException(e)
            return when {
                // Any 4xx other than 401, 408 and 429 counts as final, so the trip state is
                // cleared and the work ends as success so it is never retried. Everything else,
                // including network errors, returns retry.
                api.status in 400..499 && api.status != 401 && api.status != 408 && api.status != 429 ->
                    // Rejected for good — ends as success and clears.
                    withContext(Dispatchers.Main) {
                        TripStore.clear()
                        DriverService.refresh(applicationContext)
                    }.let { Result.success() }
                else -> Result.retry() // 401/408/429/5xx/network → exponential backoff
            }
        }
    }
}
